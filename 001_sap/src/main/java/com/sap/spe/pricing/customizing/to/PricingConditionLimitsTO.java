package com.sap.spe.pricing.customizing.to;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Transfer object of the limits of a pricing condition type.
 */
public class PricingConditionLimitsTO implements Serializable {

    private static final long serialVersionUID = 1L;

    public String application;

    public String conditionType;

    public char calculationType;

    public String conditionCurrency;

    public BigDecimal lowerLimit;

    public BigDecimal upperLimit;

    public BigDecimal pricingUnit;

    /** Unit of the pricing unit. */
    public String unifOfMeasurement;
}
