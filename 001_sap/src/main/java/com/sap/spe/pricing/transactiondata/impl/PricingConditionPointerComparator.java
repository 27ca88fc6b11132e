package com.sap.spe.pricing.transactiondata.impl;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders pricing condition pointers.
 */
public class PricingConditionPointerComparator implements Comparator, Serializable {

    private static final long serialVersionUID = 1L;

    // SKELETON
}
