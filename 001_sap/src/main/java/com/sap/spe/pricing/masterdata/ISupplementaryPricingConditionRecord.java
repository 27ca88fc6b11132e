package com.sap.spe.pricing.masterdata;

import com.sap.spe.condmgnt.masterdata.IConditionRecord;
import com.sap.spe.condmgnt.masterdata.ISupplementaryConditionRecord;

/**
 * A supplementary condition record of a pricing condition record.
 */
public interface ISupplementaryPricingConditionRecord extends IPricingConditionRecord, ISupplementaryConditionRecord {

    IConditionRecord getMainConditionRecord();
}
