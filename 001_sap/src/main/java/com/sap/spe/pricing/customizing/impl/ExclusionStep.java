package com.sap.spe.pricing.customizing.impl;

import com.sap.spe.pricing.customizing.IExclusionGroup;
import com.sap.spe.pricing.customizing.IExclusionStep;
import com.sap.spe.pricing.customizing.to.ExclusionStepTO;

import java.io.Serializable;

/**
 * A step of an exclusion procedure.
 */
public class ExclusionStep implements IExclusionStep, Serializable {

    private static final long serialVersionUID = 1L;

    private final ExclusionStepTO exclusionStepTO;

    private final IExclusionGroup exclusionGroup1;

    private final IExclusionGroup exclusionGroup2;

    /**
     * @param exclusionStepTO the data of the step
     * @param exclusionGroup1 the first group
     * @param exclusionGroup2 the second group, or null
     */
    public ExclusionStep(ExclusionStepTO exclusionStepTO, IExclusionGroup exclusionGroup1, IExclusionGroup exclusionGroup2) {
        this.exclusionStepTO = exclusionStepTO;
        this.exclusionGroup1 = exclusionGroup1;
        this.exclusionGroup2 = exclusionGroup2;
    }

    public int getCounter() {
        return exclusionStepTO.counter;
    }

    public char getExclusionType() {
        return exclusionStepTO.exlusionType;
    }

    public IExclusionGroup getExclusionGroup1() {
        return exclusionGroup1;
    }

    public IExclusionGroup getExclusionGroup2() {
        return exclusionGroup2;
    }
}
