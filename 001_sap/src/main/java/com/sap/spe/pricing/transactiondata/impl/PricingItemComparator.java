package com.sap.spe.pricing.transactiondata.impl;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders pricing items by external id, and items with the same external id by id.
 */
public class PricingItemComparator implements Comparator, Serializable {

    private static final long serialVersionUID = 1L;

    public int compare(Object obj1, Object obj2) {
        PricingItem item1 = (PricingItem) obj1;
        PricingItem item2 = (PricingItem) obj2;
        int result = item1.getExternalId().compareTo(item2.getExternalId());
        if (result != 0) {
            return result;
        }
        return item1.getId().compareTo(item2.getId());
    }
}
