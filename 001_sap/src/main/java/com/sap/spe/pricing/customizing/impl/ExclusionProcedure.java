package com.sap.spe.pricing.customizing.impl;

import com.sap.spe.pricing.customizing.IExclusionProcedure;
import com.sap.spe.pricing.customizing.IExclusionStep;
import com.sap.spe.pricing.customizing.to.ExclusionProcedureTO;

import java.io.Serializable;

/**
 * An exclusion procedure with its steps.
 */
public class ExclusionProcedure implements IExclusionProcedure, Serializable {

    private static final long serialVersionUID = 1L;

    private final ExclusionProcedureTO exclusionProcedureTO;

    private final ExclusionStep[] steps;

    /**
     * @param exclusionProcedureTO the data of the procedure
     * @param steps the steps, in the order of their counters
     */
    public ExclusionProcedure(ExclusionProcedureTO exclusionProcedureTO, ExclusionStep[] steps) {
        this.exclusionProcedureTO = exclusionProcedureTO;
        this.steps = steps;
    }

    public String getApplication() {
        return exclusionProcedureTO.application;
    }

    public String getName() {
        return exclusionProcedureTO.name;
    }

    public IExclusionStep[] getSteps() {
        return steps;
    }
}
