package com.sap.spe.pricing.transactiondata.impl;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders the pricing items of a header condition.
 */
public class HeaderConditionPricingItemComparator implements Comparator, Serializable {

    private static final long serialVersionUID = 1L;

    // SKELETON
}
