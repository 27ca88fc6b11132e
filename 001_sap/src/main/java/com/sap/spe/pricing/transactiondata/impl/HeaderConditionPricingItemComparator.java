package com.sap.spe.pricing.transactiondata.impl;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders the pricing items of a header condition by their ids.
 */
public class HeaderConditionPricingItemComparator implements Comparator, Serializable {

    private static final long serialVersionUID = 1L;

    public int compare(Object obj1, Object obj2) {
        return ((PricingItem) obj1).getId().compareTo(((PricingItem) obj2).getId());
    }
}
