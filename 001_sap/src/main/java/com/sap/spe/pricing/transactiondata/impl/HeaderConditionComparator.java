package com.sap.spe.pricing.transactiondata.impl;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders header conditions.
 */
public class HeaderConditionComparator implements Comparator, Serializable {

    private static final long serialVersionUID = 1L;

    // SKELETON
}
