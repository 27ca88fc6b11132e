package com.sap.spe.pricing.transactiondata.userexit;

/**
 * A group condition as the user exits see it.
 */
public interface IGroupConditionUserExit extends IPricingConditionUserExit {
}
