package com.sap.spe.pricing.masterdata;

import com.sap.spe.condmgnt.masterdata.IScale;

/**
 * The scale of a pricing condition record.
 */
public interface IPricingScale extends IScale {
}
