package com.sap.spe.pricing.customizing.to;

import java.io.Serializable;

/**
 * Transfer object of an exclusion step.
 */
public class ExclusionStepTO implements Serializable {

    private static final long serialVersionUID = 1L;

    public int counter;

    /** How the conditions of the groups are excluded. */
    public char exlusionType;

    public String exclusionGroup1;

    public String exclusionGroup2;
}
