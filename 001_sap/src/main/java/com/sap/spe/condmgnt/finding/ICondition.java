package com.sap.spe.condmgnt.finding;

import com.sap.spe.condmgnt.customizing.IAccess;
import com.sap.spe.condmgnt.customizing.IStep;
import com.sap.spe.condmgnt.masterdata.IConditionRecord;
import com.sap.sxe.sys.SAPTimestamp;
import java.io.Serializable;

/**
 * A condition found for a step of a procedure, with the condition record it was found with.
 */
public interface ICondition extends Serializable {

    IStep getStep();

    int getStepNumber();

    SAPTimestamp getConditionFindingTimestamp();

    IConditionRecord getConditionRecord();

    IAccess getAccess();

    int getCounter();

}
