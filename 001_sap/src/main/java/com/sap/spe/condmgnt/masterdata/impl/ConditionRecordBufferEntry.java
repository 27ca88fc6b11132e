/*
 * Holds the identity of one condition record whose buffered entries are to be renewed. Its id,
 * condition type name, condition table, variable key values, usage and application are set once in
 * the constructor and only read afterwards through the getters.
 */
package com.sap.spe.condmgnt.masterdata.impl;

import com.sap.spe.condmgnt.masterdata.IConditionRecordBufferEntry;

/**
 * A condition record whose buffered entries are to be renewed.
 */
public class ConditionRecordBufferEntry implements IConditionRecordBufferEntry {

    private final String conditionRecordID;
    private final String conditionTypeName;
    private final String conditionTable;
    private final String[] variableKeyValues;
    private final String usage;
    private final String application;

    public ConditionRecordBufferEntry(String conditionRecordID, String conditionTypeName, String conditionTable,
            String[] variableKeyValues, String usage, String application) {
        this.conditionRecordID = conditionRecordID;
        this.conditionTypeName = conditionTypeName;
        this.conditionTable = conditionTable;
        // The array is stored as passed, not copied, so the caller and getVariableKeyValues share
        // it, and a change to its elements shows through the getter.
        this.variableKeyValues = variableKeyValues;
        this.usage = usage;
        this.application = application;
    }

    public String getConditionRecordID() {
        return conditionRecordID;
    }

    public String getConditonTypeName() {
        return conditionTypeName;
    }

    public String getConditionTable() {
        return conditionTable;
    }

    public String[] getVariableKeyValues() {
        return variableKeyValues;
    }

    public String getUsage() {
        return usage;
    }

    public String getApplication() {
        return application;
    }
}
