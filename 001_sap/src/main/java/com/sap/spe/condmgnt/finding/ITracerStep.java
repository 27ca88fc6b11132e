/*
 * Declares the trace of one procedure step. It holds the step number, counter, condition type,
 * requirement number, condition finding timestamp, success flag and message text. It also gives an
 * iterator over its accesses and the access currently traced.
 */
package com.sap.spe.condmgnt.finding;

import com.sap.spe.condmgnt.customizing.IConditionType;
import com.sap.sxe.sys.SAPTimestamp;
import java.io.Serializable;
import java.util.Iterator;

/**
 * The trace of one step of a procedure.
 */
public interface ITracerStep extends Serializable {

    ITracerAccess getCurrentTracerAccess();

    void setConditionFindingTimestamp(final SAPTimestamp timestamp);

    void setText(final int messageNumber, final String[] variables);

    /**
     * Overload that also names the message area; the other setText takes only the number and
     * variables.
     */
    void setText(final String msgArea, final int messageNumber, final String[] variables);

    void setStepWasSuccessful(boolean successful);

    String getStepDescription();

    int getStepNo();

    int getCounter();

    IConditionType getConditionType();

    SAPTimestamp getConditionFindingTimestamp();

    String getText();

    boolean getStepWasSuccessful();

    Iterator getAccessesIterator();

    int getRequirementNo();
}
