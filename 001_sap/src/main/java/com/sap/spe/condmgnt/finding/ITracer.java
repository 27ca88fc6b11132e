/*
 * Declares the trace of one condition finding. It tracks the current step and access, gives its
 * steps through an iterator with a size, and can add a step for the supplementary conditions of a
 * condition type.
 */
package com.sap.spe.condmgnt.finding;

import com.sap.spe.condmgnt.customizing.IConditionType;
import java.io.Serializable;
import java.util.Iterator;

/**
 * The trace of one condition finding: its steps in order.
 */
public interface ITracer extends Serializable {

    ITracerAccess getCurrentTracerAccess();

    ITracerStep getCurrentTracerStep();

    void addTracerStepForSupplemantaryConditions(IConditionType condType);

    IConditionFindingTracer getConditionFindingTracer();

    int getTracerStepSize();

    int getCounter();

    String getTime();

    Iterator getStepsIterator();
}
