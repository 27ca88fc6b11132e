package com.sap.spe.pricing.transactiondata.impl;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders pricing conditions for the cumulation of condition purposes.
 */
public class CumulationConditionComparator implements Comparator, Serializable {

    private static final long serialVersionUID = 1L;

    // SKELETON
}
