package com.sap.spe.pricing.transactiondata.impl;

import com.sap.spe.pricing.customizing.IExclusionGroup;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders exclusion groups by name, so a group used by several steps is kept once.
 */
public class ExclusionGroupComparator implements Comparator, Serializable {

    private static final long serialVersionUID = 1L;

    public int compare(Object obj1, Object obj2) {
        return ((IExclusionGroup) obj1).getName().compareTo(((IExclusionGroup) obj2).getName());
    }
}
