package com.sap.spe.pricing.transactiondata.userexit.internal;

/**
 * The pricing condition as the internal exits see it.
 */
public interface IPricingConditionSAPExit {
}
