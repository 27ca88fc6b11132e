package com.sap.spe.pricing.transactiondata.impl;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The factor of a pricing condition, e.g. the factor of a variant condition or of the period of a
 * time dependent condition. A condition shares one default instance until its own factor is set;
 * the default holds no factor.
 */
public class PricingConditionFactor implements Serializable {

    private static final long serialVersionUID = 1L;

    private BigDecimal factor;

    /**
     * @return the factor, or null if none is set
     */
    public BigDecimal getFactor() {
        return factor;
    }

    public void setFactor(BigDecimal factor) {
        this.factor = factor;
    }

    /**
     * Multiplies the value by the factor. Without a factor, or with a factor of zero, the value is
     * returned unchanged.
     */
    public BigDecimal nonZeroMultiply(BigDecimal value) {
        if (factor == null || factor.signum() == 0) {
            return value;
        }
        return value.multiply(factor);
    }
}
