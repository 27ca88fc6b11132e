package com.sap.spe.pricing.masterdata;

import com.sap.spe.condmgnt.masterdata.IConditionRecord;

/**
 * A supplementary condition record of a pricing condition record.
 */
public interface ISupplementaryPricingConditionRecord extends IPricingConditionRecord {

    IConditionRecord getMainConditionRecord();
}
