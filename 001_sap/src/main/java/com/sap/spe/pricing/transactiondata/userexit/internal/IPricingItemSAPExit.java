package com.sap.spe.pricing.transactiondata.userexit.internal;

/**
 * The pricing item as the internal exits see it.
 */
public interface IPricingItemSAPExit {
}
