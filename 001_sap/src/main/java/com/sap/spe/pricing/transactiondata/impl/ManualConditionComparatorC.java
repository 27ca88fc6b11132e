package com.sap.spe.pricing.transactiondata.impl;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders manual conditions.
 */
public class ManualConditionComparatorC implements Comparator, Serializable {

    private static final long serialVersionUID = 1L;

    // SKELETON
}
