/*
 * Read-only view of a condition finding trace, exposing usage, application, procedure name,
 * description and errors, an iterator over traces and the current tracer.
 */
package com.sap.spe.condmgnt.finding;

import java.util.Iterator;
import java.util.Vector;

public interface IConditionFindingTracer  {

    public String getUsage();

    public String getApplication();

    public Iterator getTracesIterator();

    public ITracer getCurrentTracer();

    public String getProcedureName();

    public String getProcedureDescription();

    public Vector getProcedureErrorMessage();

}
