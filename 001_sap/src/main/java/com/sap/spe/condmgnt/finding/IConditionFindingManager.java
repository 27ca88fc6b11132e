/*
 * Declares a condition finding session for one procedure. Callers bind attribute values and access
 * timestamps, either as objects or by name. They may also set a formula, simulation and tracing.
 * They then read the found conditions, either all of them or for a range of steps. The trace is
 * read back through the tracer or as an XML string, with or without a given DOM document.
 */
package com.sap.spe.condmgnt.finding;

import com.sap.spe.condmgnt.customizing.IAccess;
import com.sap.spe.condmgnt.customizing.IProcedure;
import com.sap.spe.condmgnt.customizing.IUserExitFormula;
import com.sap.spe.condmgnt.masterdata.ITableAttributeBinding;
import com.sap.sxe.sys.SAPTimestamp;
import java.util.Set;
import java.util.SortedSet;
import org.w3c.dom.Document;

/**
 * Finds the conditions of one procedure for the attribute values bound to it.
 */
public interface IConditionFindingManager {

    /**
     * Returns an IAttributeBinding, as the name-and-values overload does too.
     */
    IAttributeBinding setAttributeBinding(IAttributeBinding attributeBinding);

    IProcedure getProcedure();

    String[] getRelevantAttributes();

    void setPerformTrace(boolean performTraceParam);

    boolean isTracing();

    IConditionFindingTracer getConditionFindingTracer();

    void setFormula(IUserExitFormula formula);

    Set getConditions();

    /**
     * Unlike getConditions(), which returns a Set, this gives a SortedSet limited to the steps
     * between fromStep and toStep.
     */
    SortedSet getConditions(int fromStep, int toStep);

    String getApplication();

    String getUsage();

    IConditionAccessTimestamp getConditionAccessTimestamp(String conditionAccessTimestampName);

    IAttributeBinding getAttributeBinding(String name);

    String getTraceAsXMLString(Document xmlDocument);

    String getTraceAsXMLString();

    IAttributeBinding setAttributeBinding(String attributeName, String[] attributeValues);

    void setConditionAccessTimestamp(String conditionAccessTimestampName, SAPTimestamp conditionAccessTimestampValue);

    void setConditionAccessTimestamp(IConditionAccessTimestamp conditionAccessTimestamp);

    String getAttributeValue(String attributeName);

    void setSimulation(boolean simulation);
}
