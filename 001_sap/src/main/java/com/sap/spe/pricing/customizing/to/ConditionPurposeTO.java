package com.sap.spe.pricing.customizing.to;

import java.io.Serializable;

/**
 * Transfer object of a condition purpose.
 */
public class ConditionPurposeTO implements Serializable {

    private static final long serialVersionUID = 1L;

    public String application;

    public String name;

    /** Name of the item field that takes the cumulated value. */
    public String cumulationFieldName;

    public char cumulateStatisticalConditions;

    public char cumulateInactiveConditions;
}
