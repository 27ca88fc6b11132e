/*
 * Declares the record reader of one usage. Condition records are looked up for a condition type
 * and access from table attribute bindings and a date. The lookup can be narrowed by release
 * statuses and hierarchy access, and reading is reported into an IMasterdataTrace. Records can
 * also be fetched from a condition table by their ids. The engine also creates the bindings,
 * exposes the trace and renews buffered records.
 */
package com.sap.spe.condmgnt.masterdata;

import com.sap.spe.base.cache.Engine;
import com.sap.spe.condmgnt.customizing.IAccess;
import com.sap.spe.condmgnt.customizing.IConditionTable;
import com.sap.spe.condmgnt.customizing.IConditionType;
import com.sap.spe.condmgnt.customizing.ITableField;
import com.sap.sxe.sys.SAPTimestamp;
import java.util.List;

/**
 * Reads the condition records of one usage.
 */
public interface IConditionMasterDataEngine extends Engine {

    IConditionRecord[] getConditionRecords(IConditionType conditionType, IAccess access, ITableAttributeBinding[] attributeBindings, SAPTimestamp date, char[] releaseStatus, IMasterdataTrace trace);

    IConditionRecord[] getConditionRecords(IConditionType conditionType, IAccess access, ITableAttributeBinding[] attributeBindings, SAPTimestamp date, char[] releaseStatus, boolean hierarchyAccess, IMasterdataTrace trace);

    IConditionRecord[] getConditionRecords(IConditionType conditionType, IAccess access, ITableAttributeBinding[] attributeBindings, SAPTimestamp date, IMasterdataTrace trace);

    /**
     * Fetches by a list of record ids for one table, without bindings, date or trace.
     */
    IConditionRecord[] getConditionRecords(IConditionTable conditionTable, List conditionRecordId);

    ITableAttributeBinding createTableAttributeBinding(ITableField tableAttributeClass, String[] values);

    IMasterdataTrace getMasterdataTrace();

    void updateBuffer(IConditionRecordBufferEntry[] conditionRecords);
}
