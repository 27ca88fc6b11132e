package com.sap.spe.pricing.transactiondata.impl;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders the item conditions that point to group conditions: by the index of their group
 * condition, so the conditions of one group stay together, then by item, step number and counter.
 */
public class PricingConditionPointerComparator implements Comparator, Serializable {

    private static final long serialVersionUID = 1L;

    public int compare(Object obj1, Object obj2) {
        PricingCondition cond1 = (PricingCondition) obj1;
        PricingCondition cond2 = (PricingCondition) obj2;
        int result = cond1.getGroupCondIndex() - cond2.getGroupCondIndex();
        if (result != 0) {
            return result;
        }
        result = cond1.getPricingItem().getExternalId().compareTo(cond2.getPricingItem().getExternalId());
        if (result != 0) {
            return result;
        }
        result = cond1.getItemId().compareTo(cond2.getItemId());
        if (result != 0) {
            return result;
        }
        result = cond1.getStepNumber() - cond2.getStepNumber();
        if (result != 0) {
            return result;
        }
        return cond1.getCounter() - cond2.getCounter();
    }
}
