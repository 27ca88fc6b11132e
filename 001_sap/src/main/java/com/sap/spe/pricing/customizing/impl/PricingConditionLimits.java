package com.sap.spe.pricing.customizing.impl;

import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.IPhysicalValue;
import com.sap.spe.pricing.customizing.IPricingConditionLimits;
import com.sap.spe.pricing.customizing.to.PricingConditionLimitsTO;

import java.io.Serializable;

/**
 * The limits of the rate of a pricing condition type, for one calculation type and condition
 * currency.
 */
public class PricingConditionLimits implements IPricingConditionLimits, Serializable {

    private static final long serialVersionUID = 1L;

    private final ICurrencyValue lowerLimit;

    private final ICurrencyValue upperLimit;

    private final IPhysicalValue pricingUnit;

    /**
     * @param limitsTO the data of the limits, as read
     * @param lowerLimit the lowest rate allowed
     * @param upperLimit the highest rate allowed
     * @param pricingUnit the pricing unit to which the limits refer, or null
     */
    public PricingConditionLimits(PricingConditionLimitsTO limitsTO, ICurrencyValue lowerLimit,
                                  ICurrencyValue upperLimit, IPhysicalValue pricingUnit) {
        this.lowerLimit = lowerLimit;
        this.upperLimit = upperLimit;
        this.pricingUnit = pricingUnit;
    }

    public ICurrencyValue getLowerLimit() {
        return lowerLimit;
    }

    public ICurrencyValue getUpperLimit() {
        return upperLimit;
    }

    public IPhysicalValue getPricingUnit() {
        return pricingUnit;
    }
}
