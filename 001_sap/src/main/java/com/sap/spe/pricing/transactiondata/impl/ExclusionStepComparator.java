package com.sap.spe.pricing.transactiondata.impl;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders exclusion steps.
 */
public class ExclusionStepComparator implements Comparator, Serializable {

    private static final long serialVersionUID = 1L;

    // SKELETON
}
