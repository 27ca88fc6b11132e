package com.sap.spe.pricing.transactiondata;

/**
 * A set of pricing conditions handed in from outside, e.g. the stored conditions of a document
 * that is loaded.
 */
public interface IExternalPricingConditions {

    /**
     * Adds a condition; it must have been created by {@link IPricingEngine#createExternalCondition()}.
     */
    void addPricingCondition(IExternalPricingCondition condition);
}
