/*
 * Selects condition records for their maintenance and hands them out in portions. Each public
 * selecting method first gathers a list of records. It finds them either by reference GUID,
 * through the DAO's table names and record ids, or by attribute values over a set of condition
 * tables, reading the records from the master data engine by table and ids. It then calls
 * startSelection, which makes that list the current selection, resets the position and returns the
 * first portion. getNextConditionRecords walks the same list, so selection and position are shared
 * state that each new selection replaces.
 */
package com.sap.spe.condmgnt.masterdata.impl;

import com.sap.spe.base.cache.DAOManager;
import com.sap.spe.condmgnt.customizing.ConditionCustomizingEngineFactory;
import com.sap.spe.condmgnt.customizing.IAccess;
import com.sap.spe.condmgnt.customizing.IAccessSequence;
import com.sap.spe.condmgnt.customizing.IConditionCustomizingEngine;
import com.sap.spe.condmgnt.customizing.IConditionGroup;
import com.sap.spe.condmgnt.customizing.IConditionTable;
import com.sap.spe.condmgnt.customizing.IConditionType;
import com.sap.spe.condmgnt.customizing.ITableField;
import com.sap.spe.condmgnt.exception.ConditionInconsistentDBException;
import com.sap.spe.condmgnt.masterdata.IAttributeValuesContainer;
import com.sap.spe.condmgnt.masterdata.IConditionRecord;
import com.sap.spe.condmgnt.masterdata.dao.ConditionRecordDAO;
import com.sap.sxe.sys.SAPDate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Selects condition records for their maintenance: by reference GUID, or by attribute values
 * within a validity period over the tables of a condition type or a condition group. The result
 * of the last selection is handed out in portions.
 */
public class ConditionRecordSelectionManager {

    private final ConditionMasterDataEngine masterDataEngine;
    private final String usage;
    /**
     * Empty until a selecting method runs, so getNextConditionRecords returns an empty array
     * before that.
     */
    private List selection = new ArrayList();
    /**
     * Index of the first record not yet handed out; startSelection sets it to 0 and
     * getNextConditionRecords only moves it forward, never past selection.size().
     */
    private int position;

    public ConditionRecordSelectionManager(ConditionMasterDataEngine masterDataEngine, String usage) {
        this.masterDataEngine = masterDataEngine;
        this.usage = usage;
    }

    private ConditionRecordDAO getDAO() {
        // Looked up again on each call for this usage, keyed by the ConditionRecordBuilder class.
        return (ConditionRecordDAO) DAOManager.get().getDAO(usage, ConditionRecordBuilder.class);
    }

    private IConditionCustomizingEngine getCustomizingEngine() {
        return ConditionCustomizingEngineFactory.getFactory().getCustomizingEngine(usage);
    }

    /**
     * @return the first conditionNumber records that refer to the GUID, over the tables of the
     *         application's condition types
     */
    public IConditionRecord[] getConditionRecordsFromRefGuid(String application, String refGuid, String refType,
            int conditionNumber) {
        List ids = new ArrayList();
        // Maps each known table to its id list; a HashMap gives the tables no fixed order, so the
        // records of different tables may come out in any table order.
        Map tables = new HashMap();
        ConditionRecordDAO dao = getDAO();
        String[] tableNames = dao.getConditionTableNamesForReference(application, refGuid, refType);
        for (int i = 0; i < tableNames.length; i++) {
            IConditionTable table = getCustomizingEngine().getConditionTableByName(application, tableNames[i]);
            // Table names the customizing engine does not know for the application are skipped.
            if (table != null) {
                tables.put(table, dao.getConditionRecordIdsForReference(table.getName(), refGuid, refType));
            }
        }
        List records = new ArrayList();
        for (Iterator iter = tables.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            ids = (List) entry.getValue();
            IConditionRecord[] found = masterDataEngine.getConditionRecords((IConditionTable) entry.getKey(), ids);
            for (int i = 0; i < found.length; i++) {
                records.add(found[i]);
            }
        }
        return startSelection(records, conditionNumber);
    }

    /**
     * Selects by the attribute values of the container over the tables of its condition type, or
     * of the condition group if one is named.
     */
    public IConditionRecord[] selectConditionRecords(IAttributeValuesContainer attributeValuesContainer,
            SAPDate validityStartDate, SAPDate validityEndDate, String conditionGroupName, int conditionNumber)
            throws ConditionInconsistentDBException {
        Map attributeValues = attributeValuesContainer.getAttributeValues();
        List records = new ArrayList();
        // A named condition group takes precedence over the condition type; see getTables.
        List tables = getTables(attributeValuesContainer.getApplication(),
                attributeValuesContainer.getConditionTypeName(), conditionGroupName);
        for (Iterator iter = tables.iterator(); iter.hasNext();) {
            // No excluded values are passed here, so isExcluded keeps every record read.
            records.addAll(select((IConditionTable) iter.next(), attributeValuesContainer.getConditionTypeName(),
                    attributeValues, null, validityStartDate, validityEndDate));
        }
        return startSelection(records, conditionNumber);
    }

    /**
     * Selects by the attributes of the list, each a String array of name and value, leaving out
     * the records with the attribute values of the excluded list. The access key names the table
     * part to select from; without it, the tables of the condition type or group are read.
     */
    public IConditionRecord[] selectConditionRecords(String condType, String accessKey, String application,
            Vector attributeList, Vector excludedAttributeList, Vector rangeList, String conditionGroupName,
            SAPDate validityStartDate, SAPDate validityEndDate, int conditionNumber)
            throws ConditionInconsistentDBException {
        // Repeated names collect their values in order: pairs A=1, A=2, B=3 give A to [1, 2] and B
        // to [3].
        Map attributeValues = toValueMap(attributeList);
        Map excludedValues = toValueMap(excludedAttributeList);
        List tables;
        // A non-empty access key replaces the type and group lookup; a key the customizing engine
        // does not know leaves the table list empty, so the selection is empty.
        if (accessKey != null && accessKey.length() > 0) {
            tables = new ArrayList(1);
            IConditionTable table = getCustomizingEngine().getConditionTableByName(application, accessKey);
            if (table != null) {
                tables.add(table);
            }
        } else {
            tables = getTables(application, condType, conditionGroupName);
        }
        List records = new ArrayList();
        for (Iterator iter = tables.iterator(); iter.hasNext();) {
            records.addAll(select((IConditionTable) iter.next(), condType, attributeValues, excludedValues,
                    validityStartDate, validityEndDate));
        }
        return startSelection(records, conditionNumber);
    }

    /**
     * @return the next conditionNumber records of the last selection
     */
    public IConditionRecord[] getNextConditionRecords(int conditionNumber) {
        // A negative count acts as 0. Example: with 25 records, position 20 and a count of 10, end
        // is min(25, 30) = 25, so 5 records are returned and the next call returns an empty array.
        int end = Math.min(selection.size(), position + Math.max(conditionNumber, 0));
        List part = selection.subList(position, end);
        // subList is a view of the selection; toArray copies it into a new array.
        IConditionRecord[] records = (IConditionRecord[]) part.toArray(new IConditionRecord[part.size()]);
        position = end;
        return records;
    }

    /**
     * @return the number of records of the last selection
     */
    public int getNumberOfConditionRecordSelected() {
        return selection.size();
    }

    private IConditionRecord[] startSelection(List records, int conditionNumber) {
        // The passed list itself becomes the selection, replacing the previous one.
        selection = records;
        position = 0;
        return getNextConditionRecords(conditionNumber);
    }

    private List getTables(String application, String conditionTypeName, String conditionGroupName)
            throws ConditionInconsistentDBException {
        List tables = new ArrayList();
        // A non-empty group name wins over the condition type. Every group with that name
        // contributes all its allowed tables, without the duplicate check of the access path.
        if (conditionGroupName != null && conditionGroupName.length() > 0) {
            IConditionGroup[] groups = getCustomizingEngine().getConditionGroups();
            for (int i = 0; i < groups.length; i++) {
                if (groups[i].getName().equals(conditionGroupName)) {
                    IConditionTable[] allowed = groups[i].getAllowedTables();
                    for (int j = 0; j < allowed.length; j++) {
                        tables.add(allowed[j]);
                    }
                }
            }
        } else if (conditionTypeName != null) {
            // An unknown condition type, or one without an access sequence, yields no tables; so
            // do a null type name and no group.
            IConditionType conditionType = getCustomizingEngine().getConditionType(application, conditionTypeName);
            IAccessSequence accessSequence = conditionType == null ? null : conditionType.getAccessSequence();
            if (accessSequence != null) {
                IAccess[] accesses = accessSequence.getAccesses();
                for (int i = 0; i < accesses.length; i++) {
                    // Several accesses may use one table; the contains check keeps each table
                    // once, in the order of its first access.
                    if (!tables.contains(accesses[i].getConditionTable())) {
                        tables.add(accesses[i].getConditionTable());
                    }
                }
            }
        }
        return tables;
    }

    /**
     * Reads the ids of the records of the table that have the given key values and overlap the
     * period, and gets the records by id.
     */
    private List select(IConditionTable table, String conditionTypeName, Map attributeValues, Map excludedValues,
            SAPDate validityStartDate, SAPDate validityEndDate) {
        // Only variable keys given a non-empty value array are passed to the DAO as criteria;
        // names and values stay parallel, so values[i] belongs to names[i].
        ITableField[] keys = table.getVariableKeys();
        List names = new ArrayList();
        List values = new ArrayList();
        for (int i = 0; i < keys.length; i++) {
            String[] fieldValues = (String[]) attributeValues.get(keys[i].getName());
            if (fieldValues != null && fieldValues.length > 0) {
                names.add(keys[i].getName());
                values.add(fieldValues);
            }
        }
        List ids = getDAO().selectConditionRecordIds(table.getName(), conditionTypeName,
                (String[]) names.toArray(new String[names.size()]), (String[][]) values.toArray(new String[values.size()][]),
                validityStartDate == null ? null : validityStartDate.formatYYYYMMDD(),
                validityEndDate == null ? null : validityEndDate.formatYYYYMMDD(), table.hasValidityPeriod());
        IConditionRecord[] found = masterDataEngine.getConditionRecords(table, ids);
        List records = new ArrayList(found.length);
        for (int i = 0; i < found.length; i++) {
            // Exclusion happens in memory after the records are read, so excluded records still
            // count as reads.
            if (!isExcluded(found[i], excludedValues)) {
                records.add(found[i]);
            }
        }
        return records;
    }

    /**
     * A record is excluded when its value for any excluded attribute equals one of that
     * attribute's values. With A excluded as [1, 2], A=2 is excluded and A=3 kept; a record
     * without a value for A is never excluded by A.
     */
    private static boolean isExcluded(IConditionRecord record, Map excludedValues) {
        if (excludedValues == null) {
            return false;
        }
        for (Iterator iter = excludedValues.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            String value = record.getVariableKeyValue((String) entry.getKey());
            String[] excluded = (String[]) entry.getValue();
            for (int i = 0; value != null && i < excluded.length; i++) {
                if (value.equals(excluded[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @param attributeList String arrays of attribute name and value
     * @return the values by attribute name
     */
    private static Map toValueMap(Vector attributeList) {
        Map values = new HashMap();
        if (attributeList == null) {
            return values;
        }
        for (Iterator iter = attributeList.iterator(); iter.hasNext();) {
            // Each element must be a String array holding the name at index 0 and the value at
            // index 1.
            String[] pair = (String[]) iter.next();
            String[] old = (String[]) values.get(pair[0]);
            String[] now;
            if (old == null) {
                now = new String[] { pair[1] };
            } else {
                // Grows the array by one for each repeat of a name, keeping the order in which the
                // values appear.
                now = new String[old.length + 1];
                System.arraycopy(old, 0, now, 0, old.length);
                now[old.length] = pair[1];
            }
            values.put(pair[0], now);
        }
        return values;
    }
}
