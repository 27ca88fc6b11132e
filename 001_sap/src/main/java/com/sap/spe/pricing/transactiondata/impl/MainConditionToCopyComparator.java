package com.sap.spe.pricing.transactiondata.impl;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders the main conditions to copy.
 */
public class MainConditionToCopyComparator implements Comparator, Serializable {

    private static final long serialVersionUID = 1L;

    // SKELETON
}
