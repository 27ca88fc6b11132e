/*
 * Wraps the raw ConditionRecordTO with its resolved table, condition type and scale. Id, object
 * id, release status, group id and the application and usage data come from the transfer object;
 * application and usage come from the table. Validity dates are parsed on first use and cached in
 * transient fields. Key names and values fall back to the variable keys of the table and to the
 * usage data when the transfer object lacks them. Supplementary records are added after
 * construction and handed out as array copies.
 */
package com.sap.spe.condmgnt.masterdata.bo;

import com.sap.spe.condmgnt.customizing.IConditionTable;
import com.sap.spe.condmgnt.customizing.IConditionType;
import com.sap.spe.condmgnt.customizing.ITableField;
import com.sap.spe.condmgnt.masterdata.IConditionRecord;
import com.sap.spe.condmgnt.masterdata.IScale;
import com.sap.spe.condmgnt.masterdata.ISupplementaryConditionRecord;
import com.sap.spe.condmgnt.masterdata.to.ConditionRecordTO;
import com.sap.sxe.sys.SAPDate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A condition record read from its condition table, with its supplementary records.
 */
public class ConditionRecord implements IConditionRecord, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Shared empty result for a record with no supplements, so callers never get null.
     */
    private static final ISupplementaryConditionRecord[] NO_SUPPLEMENTS = new ISupplementaryConditionRecord[0];

    protected ConditionRecordTO condRecordTO;
    protected IConditionTable conditionTable;
    protected IConditionType conditionType;
    protected IScale scale;
    /**
     * Stays null until the first addSupplementaryConditionRecord, which creates it with capacity
     * two.
     */
    private List supplementaryConditionRecords;
    /**
     * Transient caches of the parsed dates; after deserialization they are null and are rebuilt
     * from the transfer object on the next getter call.
     */
    private transient SAPDate validityStart;
    private transient SAPDate validityEnd;

    public ConditionRecord(ConditionRecordTO condRecordTO, IConditionTable conditionTable,
            IConditionType conditionType, IScale scale) {
        this.condRecordTO = condRecordTO;
        this.conditionTable = conditionTable;
        this.conditionType = conditionType;
        this.scale = scale;
    }

    /**
     * @return the data the record was built from
     */
    public ConditionRecordTO getCondRecordTO() {
        return condRecordTO;
    }

    public String getId() {
        return condRecordTO.id;
    }

    public String getObjectId() {
        return condRecordTO.objectId;
    }

    public String getApplication() {
        return conditionTable.getApplication();
    }

    public String getUsage() {
        return conditionTable.getUsage();
    }

    public IConditionTable getConditionTable() {
        return conditionTable;
    }

    public IConditionType getConditionType() {
        return conditionType;
    }

    public SAPDate getValidityStart() {
        // Parses only once; if the transfer object has no start, each call returns null.
        if (validityStart == null && condRecordTO.validityStart != null) {
            validityStart = toDate(condRecordTO.validityStart);
        }
        return validityStart;
    }

    public SAPDate getValidityEnd() {
        if (validityEnd == null && condRecordTO.validityEnd != null) {
            validityEnd = toDate(condRecordTO.validityEnd);
        }
        return validityEnd;
    }

    /**
     * @return the date of a timestamp yyyyMMddHHmmss or a date yyyyMMdd
     */
    private static SAPDate toDate(String timestamp) {
        // A fourteen-character timestamp keeps only its first eight characters, the yyyyMMdd part;
        // a string of eight or fewer is parsed as is.
        return SAPDate.parseYYYYMMDD(timestamp.length() > 8 ? timestamp.substring(0, 8) : timestamp);
    }

    public char getReleaseStatus() {
        return condRecordTO.releaseStatus;
    }

    public String getGroupId() {
        return condRecordTO.groupId;
    }

    public String[] getVariableKeyNames() {
        // Names stored in the transfer object take precedence; otherwise they are derived anew on
        // each call from the variable keys of the table, in table order.
        if (condRecordTO.variableKeyNames != null) {
            return condRecordTO.variableKeyNames;
        }
        ITableField[] keys = conditionTable.getVariableKeys();
        String[] names = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            names[i] = keys[i].getName();
        }
        return names;
    }

    public String[] getVariableKeyValues() {
        // Without stored values, each key name is looked up in the application and usage data, so
        // a name missing there gives a null entry.
        if (condRecordTO.variableKeyValues != null) {
            return condRecordTO.variableKeyValues;
        }
        String[] names = getVariableKeyNames();
        String[] values = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            values[i] = getUsageFieldValue(names[i]);
        }
        return values;
    }

    public String getVariableKeyValue(String fieldName) {
        String[] names = getVariableKeyNames();
        // Linear search by name; the matching index is used in getVariableKeyValues, which follows
        // the same order as the names. An unknown name gives null.
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(fieldName)) {
                return getVariableKeyValues()[i];
            }
        }
        return null;
    }

    public Map getApplicationAndUsageData() {
        return condRecordTO.applicationAndUsageData;
    }

    public String getUsageFieldValue(String fieldName) {
        Map data = condRecordTO.applicationAndUsageData;
        // Gives null instead of throwing when the transfer object carries no data map.
        return data == null ? null : (String) data.get(fieldName);
    }

    public IScale getScale() {
        return scale;
    }

    public ISupplementaryConditionRecord[] getSupplementaryConditionRecords() {
        if (supplementaryConditionRecords == null) {
            return NO_SUPPLEMENTS;
        }
        // Copies into a fresh array, so changing the returned array leaves the internal list
        // untouched.
        return (ISupplementaryConditionRecord[]) supplementaryConditionRecords
                .toArray(new ISupplementaryConditionRecord[supplementaryConditionRecords.size()]);
    }

    public void addSupplementaryConditionRecord(ISupplementaryConditionRecord supplementaryConditionRecord) {
        if (supplementaryConditionRecords == null) {
            supplementaryConditionRecords = new ArrayList(2);
        }
        supplementaryConditionRecords.add(supplementaryConditionRecord);
    }

    @Override
    public boolean equals(Object o) {
        // True only for the same class and the same non-null id; a record with a null id equals
        // nothing, not even itself.
        return o instanceof ConditionRecord && getId() != null && getId().equals(((ConditionRecord) o).getId())
                && getClass() == o.getClass();
    }

    @Override
    public int hashCode() {
        // Uses the id alone, matching equals; a null id hashes to zero.
        return getId() == null ? 0 : getId().hashCode();
    }

    @Override
    public String toString() {
        // Prints only the id, which may be null.
        return getId();
    }
}
