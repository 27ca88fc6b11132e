package com.sap.spe.condmgnt.masterdata;

import com.sap.spe.condmgnt.customizing.IConditionTable;
import com.sap.spe.condmgnt.customizing.IConditionType;
import com.sap.sxe.sys.SAPDate;

import java.io.Serializable;
import java.util.Map;

/**
 * A condition record: the values of the key fields of its table it is valid for, its validity
 * period, the data of its application and usage, and its scale.
 */
public interface IConditionRecord extends Serializable {

    String getId();

    String getObjectId();

    String getApplication();

    String getUsage();

    IConditionTable getConditionTable();

    IConditionType getConditionType();

    SAPDate getValidityStart();

    SAPDate getValidityEnd();

    char getReleaseStatus();

    String getGroupId();

    /**
     * @return the names of the variable key fields, in the order of the table
     */
    String[] getVariableKeyNames();

    /**
     * @return the values of the variable key fields, in the order of the table
     */
    String[] getVariableKeyValues();

    /**
     * @return the value of the variable key field, or null if the table has no such key field
     */
    String getVariableKeyValue(String fieldName);

    /**
     * @return the values of the application and usage fields by field name
     */
    Map getApplicationAndUsageData();

    /**
     * @return the value of the application or usage field, or null
     */
    String getUsageFieldValue(String fieldName);

    /**
     * @return the scale, or null if the record has none
     */
    IScale getScale();

    ISupplementaryConditionRecord[] getSupplementaryConditionRecords();
}
