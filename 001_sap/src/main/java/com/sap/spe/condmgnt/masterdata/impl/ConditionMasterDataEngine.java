/*
 * Serves as a facade that hands each condition-record request to one of two managers built for a
 * single usage string. Lookups by access or by record ids go to the object manager, which also
 * owns buffer updates. Lookups by reference GUID, the two selection variants,
 * getNextConditionRecords and the selected-record count go to the selection manager. Overloads
 * without a release status default to RELEASED, and overloads without a hierarchy flag pass false.
 * Any trace passed to the access-based lookup must be a MasterdataTrace, because it is cast before
 * use.
 */
package com.sap.spe.condmgnt.masterdata.impl;

import com.sap.spe.condmgnt.customizing.IAccess;
import com.sap.spe.condmgnt.customizing.IConditionTable;
import com.sap.spe.condmgnt.customizing.IConditionType;
import com.sap.spe.condmgnt.customizing.ITableField;
import com.sap.spe.condmgnt.exception.ConditionInconsistentDBException;
import com.sap.spe.condmgnt.masterdata.IAttributeValuesContainer;
import com.sap.spe.condmgnt.masterdata.IConditionMasterDataEngine;
import com.sap.spe.condmgnt.masterdata.IConditionRecord;
import com.sap.spe.condmgnt.masterdata.IConditionRecordBufferEntry;
import com.sap.spe.condmgnt.masterdata.IMasterdataTrace;
import com.sap.spe.condmgnt.masterdata.ITableAttributeBinding;
import com.sap.spe.condmgnt.masterdata.bo.TableAttributeBinding;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.SAPTimestamp;

import java.util.List;
import java.util.Vector;

public class ConditionMasterDataEngine implements IConditionMasterDataEngine
{
    /**
     * Single-character release status holding a space, used as the default by the overload that
     * takes no release status.
     */
    private static final char[] RELEASED = { 0x20 };

    protected ScaleBuilder scaleObjectManager;

    protected ConditionRecordObjectManager conditionRecordObjectManager;

    /**
     * Built with a reference to this engine as well as the usage, unlike the object manager, which
     * gets the usage alone.
     */
    protected ConditionRecordSelectionManager     conditionRecordSelectionManager;

    /**
     * Fixed at construction and passed to both managers and to every buffer entry this engine
     * creates, so all work done through one engine shares one usage.
     */
    protected final String usage;

    public ConditionMasterDataEngine(String usage)
    {
        this.usage = usage;
        conditionRecordObjectManager = new ConditionRecordObjectManager(usage);
        // Receives this engine before the constructor has finished, so scaleObjectManager is still
        // null while the selection manager is being built.
        conditionRecordSelectionManager = new ConditionRecordSelectionManager(this, usage);
        scaleObjectManager = new ScaleBuilder();
    }

    /**
     * Overload without a hierarchy flag; it forwards with hierarchyAccess set to false.
     */
    public IConditionRecord[] getConditionRecords(IConditionType conditionType,
                                                  IAccess access,
                                                  ITableAttributeBinding[] attributeBindings,
                                                  SAPTimestamp date,
                                                  char[] releaseStatus,
                                                  IMasterdataTrace trace)
    {
        return getConditionRecords(
            conditionType,
            access,
            attributeBindings,
            date,
            releaseStatus,
            false,
            trace);
    }

    /**
     * @see com.sap.spe.condmgnt.masterdata.IConditionMasterDataEngine#getConditionRecords(com.sap.spe.condmgnt.customizing.IConditionType, com.sap.spe.condmgnt.customizing.IAccess, com.sap.spe.condmgnt.masterdata.ITableAttributeBinding [], com.sap.sxe.sys.SAPTimestamp, char[], boolean, com.sap.spe.condmgnt.masterdata.IMasterdataTrace)
     */
    public IConditionRecord[] getConditionRecords(IConditionType conditionType,
                                                  IAccess access,
                                                  ITableAttributeBinding[] attributeBindings,
                                                  SAPTimestamp date,
                                                  char[] releaseStatus,
                                                  boolean hierarchyAccess,
                                                  IMasterdataTrace trace)
    {
        // The cast throws ClassCastException for any trace that is not a MasterdataTrace, while
        // null passes the cast unchanged; getMasterdataTrace returns an object of the right type.
        return conditionRecordObjectManager.createConditionRecords(conditionType, access, attributeBindings, date, releaseStatus, hierarchyAccess, (MasterdataTrace)trace);
    }

    /**
     * Overload without a release status. A call with (type, access, bindings, date, trace) becomes
     * a call to the overload above with releaseStatus RELEASED, then hierarchyAccess false, and
     * ends in createConditionRecords.
     */
    public IConditionRecord[] getConditionRecords(IConditionType conditionType,
        IAccess access,
        ITableAttributeBinding[] attributeBindings,
        SAPTimestamp date,
        IMasterdataTrace trace)
    {
        // The same static RELEASED array instance is passed on every call of this overload.
        return getConditionRecords(conditionType, access, attributeBindings, date, RELEASED, trace);
    }

    /**
     * Looks records up directly by table and a raw List of record ids rather than through an
     * access and attribute bindings; the element type of the list is not fixed here.
     */
    public IConditionRecord[] getConditionRecords(IConditionTable conditionTable, List conditionRecordId)
    {
        return conditionRecordObjectManager.createConditionRecords(conditionTable, conditionRecordId);
    }

    /**
     * Builds a new binding from the field and values on each call, without touching any engine
     * state.
     */
    public ITableAttributeBinding createTableAttributeBinding(ITableField tableAttributeClass, String[] values)
    {
        return new TableAttributeBinding(tableAttributeClass, values);
    }

    public IConditionRecord[] getConditionRecordsFromRefGuid(String application,
                                                                 String refGuid,
                                                                 String refType,
                                                                 int conditionNumber)
        {
            // Lookup by reference GUID and type is done entirely by the selection manager for the
            // given condition number.
            return conditionRecordSelectionManager.getConditionRecordsFromRefGuid(
                    application, refGuid, refType, conditionNumber);
        }

    /* (non-Javadoc)
     * @see com.sap.spe.condmgnt.masterdata.IConditionMasterDataEngine#selectConditionRecords(com.sap.spe.condmgnt.masterdata.IAttributeValuesContainer, com.sap.sxe.sys.SAPDate, com.sap.sxe.sys.SAPDate, java.lang.String, int)
     */
    public IConditionRecord[] selectConditionRecords(IAttributeValuesContainer attributeValuesContainer,
                                                     SAPDate validityStartDate,
                                                     SAPDate validityEndDate,
                                                     String conditionGroupName,
                                                     int conditionNumber)
                         throws ConditionInconsistentDBException
    {
        // Any ConditionInconsistentDBException raised by the selection manager propagates
        // unchanged to the caller.
        return conditionRecordSelectionManager.selectConditionRecords(
                attributeValuesContainer, validityStartDate, validityEndDate, conditionGroupName, conditionNumber);
    }

    /* (non-Javadoc)
     * @see com.sap.spe.condmgnt.masterdata.IConditionMasterDataEngine#getNextConditionRecords(int)
     */
    public IConditionRecord[] getNextConditionRecords(int conditionNumber)
    {
        // Delegates to the same selection manager that ran selectConditionRecords, passing only
        // the condition number.
        return conditionRecordSelectionManager.getNextConditionRecords(conditionNumber);
    }

    /* (non-Javadoc)
     * @see com.sap.spe.condmgnt.masterdata.IConditionMasterDataEngine#getNumberOfConditionRecordSelected()
     */
    public int getNumberOfConditionRecordSelected()
    {
        return conditionRecordSelectionManager.getNumberOfConditionRecordSelected();
    }

    /* (non-Javadoc)
     * @see com.sap.spe.condmgnt.masterdata.IConditionMasterDataEngine#selectConditionRecords(java.lang.String, java.lang.String, java.lang.String, java.util.Vector, java.util.Vector, java.util.Vector, java.lang.String, com.sap.sxe.sys.SAPDate, com.sap.sxe.sys.SAPDate, int)
     */
    public IConditionRecord[] selectConditionRecords(String condType,
                                                     String accessKey,
                                                     String application,
                                                     Vector attributeList,
                                                     Vector excludedAttributeList,
                                                     Vector rangeList,
                                                     String conditionGroupName,
                                                     SAPDate validityStartDate,
                                                     SAPDate validityEndDate,
                                                     int conditionNumber) throws ConditionInconsistentDBException
    {
        // Variant that selects by condition type, access key and raw Vectors of attributes,
        // excluded attributes and ranges instead of an attribute container.
        return conditionRecordSelectionManager.selectConditionRecords(
                condType, accessKey, application, attributeList, excludedAttributeList, rangeList, conditionGroupName,
                validityStartDate, validityEndDate, conditionNumber);
    }

    /**
     * @see com.sap.spe.condmgnt.masterdata.IConditionMasterDataEngine#getMasterdataTrace()
     */
    public IMasterdataTrace getMasterdataTrace()
    {
        // Returns a new trace on every call, so traces are never shared between callers.
        return new MasterdataTrace();
    }

    public IConditionRecordBufferEntry createConditionRecordBufferEntry(String condRecordID,
                                                                        String condTypeName,
                                                                        String condTable,
                                                                        String[] varKeyValues,
                                                                        String application)
    {
        // The engine's own usage is inserted between varKeyValues and application, so callers
        // cannot choose a different usage for a buffer entry.
        return new ConditionRecordBufferEntry(
            condRecordID,
            condTypeName,
            condTable,
            varKeyValues,
            this.usage,
            application);
    }

    public void updateBuffer(IConditionRecordBufferEntry[] conditionRecords)
    {
        // Uses the same object manager instance that serves the getConditionRecords lookups.
        conditionRecordObjectManager.updateBuffer(conditionRecords);

    }

}
