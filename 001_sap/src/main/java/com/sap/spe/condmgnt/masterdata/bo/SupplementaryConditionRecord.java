/*
 * Adds to a ConditionRecord a link to the main record it supplements and its supplementary
 * condition id. Table, scale and its own condition type are kept by ConditionRecord through the
 * super call. The two extra fields are set once in the constructor and only read afterwards.
 */
package com.sap.spe.condmgnt.masterdata.bo;

import com.sap.spe.condmgnt.customizing.IConditionTable;
import com.sap.spe.condmgnt.customizing.IConditionType;
import com.sap.spe.condmgnt.masterdata.IConditionRecord;
import com.sap.spe.condmgnt.masterdata.IScale;
import com.sap.spe.condmgnt.masterdata.ISupplementaryConditionRecord;
import com.sap.spe.condmgnt.masterdata.to.ConditionRecordTO;

/**
 * A supplementary condition record of a main record; it has a condition type of its own.
 */
public class SupplementaryConditionRecord extends ConditionRecord implements ISupplementaryConditionRecord {

    private static final long serialVersionUID = 1L;

    private IConditionRecord mainConditionRecord;
    private int supplementaryConditionId;

    public SupplementaryConditionRecord(ConditionRecordTO condRecordTO, IConditionTable conditionTable, IScale scale,
            IConditionRecord mainConditionRecord, IConditionType conditionType, int supplementaryConditionId) {
        // The super constructor takes the condition type before the scale, the reverse of this
        // constructor's parameter order, so keep the two apart when adding or moving parameters.
        super(condRecordTO, conditionTable, conditionType, scale);
        this.mainConditionRecord = mainConditionRecord;
        this.supplementaryConditionId = supplementaryConditionId;
    }

    public IConditionRecord getMainConditionRecord() {
        return mainConditionRecord;
    }

    public int getSupplementaryConditionId() {
        return supplementaryConditionId;
    }
}
