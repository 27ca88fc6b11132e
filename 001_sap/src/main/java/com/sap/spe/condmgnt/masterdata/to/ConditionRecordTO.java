/*
 * Carries one condition record as read from its condition table, in public fields without
 * behaviour. These hold its ids, type, validity window, release status, group, supplementary
 * condition, scale dimensions, variable keys and further fields by name.
 */
package com.sap.spe.condmgnt.masterdata.to;

import java.io.Serializable;
import java.util.Map;

/**
 * A condition record as read from its condition table.
 */
public class ConditionRecordTO implements Serializable {
    public String       id;
    public String       objectId;
    public String       conditionType;
    public String       validityStart;  // yyyyMMddHHmmss
    public String       validityEnd;    // yyyyMMddHHmmss
    /**
     * Blank unless a reader sets another status.
     */
    public char         releaseStatus = ' ';
    public String       groupId;
    public int          supplementaryConditionId;
    public String       supplementaryConditionType;
    public boolean      indicatorAdditionalData;
    public int          dimensionNumber;
    public String[]     variableKeyNames;
    public String[]     variableKeyValues;
    public Map          applicationAndUsageData; // field name -> value
}
