package com.sap.spe.condmgnt.finding;

import com.sap.spe.condmgnt.customizing.IConditionType;
import com.sap.spe.condmgnt.finding.bo.TracerStep;
import java.io.Serializable;
import java.util.Iterator;

/**
 * The trace of one condition finding: its steps in order.
 */
public interface ITracer extends Serializable {

    ITracerAccess getCurrentTracerAccess();

    ITracerStep getCurrentTracerStep();

    TracerStep getTracerStep(int stepNo, int count);

    void addTracerStep(TracerStep trStep);

    void addTracerStepForSupplemantaryConditions(IConditionType condType);

    IConditionFindingTracer getConditionFindingTracer();

    int getTracerStepSize();

    int getCounter();

    String getTime();

    Iterator getStepsIterator();
}
