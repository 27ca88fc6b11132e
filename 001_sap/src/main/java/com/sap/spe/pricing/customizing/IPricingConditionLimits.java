package com.sap.spe.pricing.customizing;

import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.IPhysicalValue;

/**
 * The lower and upper limits of the rate of a pricing condition type, for one calculation type and
 * condition currency.
 */
public interface IPricingConditionLimits {

    /**
     * @return the lowest rate allowed
     */
    ICurrencyValue getLowerLimit();

    /**
     * @return the highest rate allowed
     */
    ICurrencyValue getUpperLimit();

    /**
     * @return the pricing unit to which the limits refer; null for fixed amounts and percentages
     */
    IPhysicalValue getPricingUnit();
}
