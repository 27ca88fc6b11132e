package com.sap.spe.pricing.transactiondata;

/**
 * A pricing condition entered for the whole document, distributed to its items.
 */
public interface IHeaderCondition extends IPricingCondition {

    int getHeaderCounter();
}
