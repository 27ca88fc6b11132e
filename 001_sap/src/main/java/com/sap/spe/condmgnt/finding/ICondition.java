package com.sap.spe.condmgnt.finding;

import com.sap.spe.condmgnt.customizing.IAccess;
import com.sap.spe.condmgnt.customizing.IStep;
import com.sap.spe.condmgnt.masterdata.IConditionRecord;
import com.sap.sxe.sys.SAPTimestamp;
import java.io.Serializable;

/**
 * A condition found for a step of a procedure, with the condition record it was found with.
 */
public interface ICondition extends Serializable, Cloneable {

    void setStepNumber(int stepNumber);

    IStep getStep();

    int getStepNumber();

    SAPTimestamp getConditionFindingTimestamp();

    IConditionRecord getConditionRecord();

    IAccess getAccess();

    void incrementCounter();

    int getCounter();

    void setCounter(int c);

    Object clone() throws CloneNotSupportedException;
}
