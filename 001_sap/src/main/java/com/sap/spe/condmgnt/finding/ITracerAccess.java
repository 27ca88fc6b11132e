/*
 * Declares the trace of one access of a step. It holds the condition table, the requirement number
 * and a success flag. It also holds a message text set by number and parameters, and an iterator
 * over the attribute values tried.
 */
package com.sap.spe.condmgnt.finding;

import com.sap.spe.condmgnt.customizing.IAccess;
import com.sap.spe.condmgnt.masterdata.ITableAttributeBinding;
import java.io.Serializable;
import java.util.Iterator;

/**
 * The trace of one access of a step.
 */
public interface ITracerAccess extends Serializable {

    void setText(int msgNo, String[] s);

    void setAccessWasSuccessful(boolean success);

    ITracerStep getTracerStep();

    int getCounter();

    String getConditionTableDescription();

    int getRequirementNumber();

    String getText();

    boolean wasSuccessful();

    Iterator getAccessAttributeIterator();

    String getConditionTableName();
}
