package com.sap.spe.pricing.transactiondata.impl;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders header conditions by step number and header counter; two header conditions of one step
 * are equal only if their counters are.
 */
public class HeaderConditionComparator implements Comparator, Serializable {

    private static final long serialVersionUID = 1L;

    public int compare(Object obj1, Object obj2) {
        HeaderCondition cond1 = (HeaderCondition) obj1;
        HeaderCondition cond2 = (HeaderCondition) obj2;
        int result = cond1.getStepNumber() - cond2.getStepNumber();
        if (result != 0) {
            return result;
        }
        return cond1.getHeaderCounter() - cond2.getHeaderCounter();
    }
}
