package com.sap.spe.condmgnt.masterdata;

/**
 * A condition record whose buffered entries are to be renewed.
 */
public interface IConditionRecordBufferEntry {

    String getConditionRecordID();

    String getConditonTypeName();

    String getConditionTable();

    String[] getVariableKeyValues();

    String getApplication();

    String getUsage();
}
