package com.sap.spe.pricing.customizing.to;

import java.io.Serializable;
import java.util.List;

/**
 * Transfer object of an exclusion procedure.
 */
public class ExclusionProcedureTO implements Serializable {

    private static final long serialVersionUID = 1L;

    public String application;

    public String usage;

    public String name;

    /** The steps (ExclusionStepTO), in step order. */
    public List exclusionSteps;
}
