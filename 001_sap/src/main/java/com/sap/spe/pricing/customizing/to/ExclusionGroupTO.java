package com.sap.spe.pricing.customizing.to;

import java.io.Serializable;
import java.util.List;

/**
 * Transfer object of an exclusion group.
 */
public class ExclusionGroupTO implements Serializable {

    private static final long serialVersionUID = 1L;

    public String application;

    public String usage;

    public String name;

    /** Names (String) of the condition types of the group. */
    public List conditionTypeNames;
}
