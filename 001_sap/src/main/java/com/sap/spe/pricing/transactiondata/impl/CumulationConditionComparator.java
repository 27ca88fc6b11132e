package com.sap.spe.pricing.transactiondata.impl;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders the conditions that cumulate the values of the sub items by step number and counter.
 */
public class CumulationConditionComparator implements Comparator, Serializable {

    private static final long serialVersionUID = 1L;

    public int compare(Object obj1, Object obj2) {
        PricingCondition cond1 = (PricingCondition) obj1;
        PricingCondition cond2 = (PricingCondition) obj2;
        int result = cond1.getStepNumber() - cond2.getStepNumber();
        if (result != 0) {
            return result;
        }
        return cond1.getCounter() - cond2.getCounter();
    }
}
