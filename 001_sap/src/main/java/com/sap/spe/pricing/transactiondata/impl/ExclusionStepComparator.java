package com.sap.spe.pricing.transactiondata.impl;

import com.sap.spe.pricing.customizing.IExclusionStep;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders the steps of an exclusion procedure by their counters.
 */
public class ExclusionStepComparator implements Comparator, Serializable {

    private static final long serialVersionUID = 1L;

    public int compare(Object obj1, Object obj2) {
        return ((IExclusionStep) obj1).getCounter() - ((IExclusionStep) obj2).getCounter();
    }
}
