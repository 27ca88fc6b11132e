package com.sap.spe.pricing.masterdata;

import com.sap.spe.condmgnt.masterdata.IScaleRate;
import com.sap.spe.conversion.ICurrencyValue;

/**
 * The rate of a pricing scale level.
 */
public interface IPricingScaleRate extends IScaleRate {

    ICurrencyValue getConditionRate();
}
