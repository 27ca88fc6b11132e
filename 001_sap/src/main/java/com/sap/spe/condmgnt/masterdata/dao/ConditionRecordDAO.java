package com.sap.spe.condmgnt.masterdata.dao;

import com.sap.spe.condmgnt.masterdata.to.ConditionRecordTO;

import java.util.List;
import java.util.Map;

/**
 * Reads the condition records from their condition tables. The records come in lists by a key
 * that is the table name and the values of the record's variable key fields (or its id, when read
 * by id), joined as {@link com.sap.spe.base.cache.Key#create(Object...)} joins them.
 */
public interface ConditionRecordDAO {

    /**
     * Reads one record of the table that has the given values of the named key fields and is
     * valid at the timestamp.
     *
     * @param varKeyValues String arrays of values, in the order of the names
     * @return the first record found, or null
     */
    ConditionRecordTO performPreStep(String conditionTable, String conditionType, String[] varKeyNames,
            String timestamp, List varKeyValues, boolean validityPeriod);

    /**
     * Reads the records of the table by id.
     *
     * @param ids one-element String arrays with the ids
     * @return lists of ConditionRecordTOs by key of table name and id
     */
    Map getConditions(String conditionTable, String[] usageFields, String[] varKeyNames, String[] varDataNames,
            List ids, boolean validityPeriod);

    /**
     * Reads the records of the table and condition type that have the given key values, are valid
     * at the timestamp and have one of the release statuses. A value "0x12" stands for any value
     * of its field when free fields are involved.
     *
     * @param varKeyValues String arrays of the values of all key fields, in the order of the names
     * @return lists of ConditionRecordTOs by key of table name and variable key values
     */
    Map getConditions(String conditionTable, String conditionType, String[] varKeyNames, String[] varDataNames,
            String[] usageFields, String timestamp, List varKeyValues, boolean freeFieldsInvolved,
            boolean validityPeriod, char[] releaseStatus);

    /**
     * Adds the values of the usage fields in the supplementary table to the record.
     *
     * @return the record
     */
    ConditionRecordTO readSupplementaryTable(ConditionRecordTO conditionRecordTO, String supplementaryTable,
            String[] usageFields);

    /**
     * @return the names of the condition tables of the application with records referring to the
     *         GUID
     */
    String[] getConditionTableNamesForReference(String application, String refGuid, String refType);

    /**
     * @return the ids, as one-element String arrays, of the records of the table referring to
     *         the GUID
     */
    List getConditionRecordIdsForReference(String conditionTable, String refGuid, String refType);

    /**
     * @param values the values of each named key field, any of which a record may have
     * @param validityStart first day of the period, yyyyMMdd, may be null
     * @param validityEnd last day of the period, yyyyMMdd, may be null
     * @return the ids, as one-element String arrays, of the records with these values that are
     *         valid on a day of the period
     */
    List selectConditionRecordIds(String conditionTable, String conditionType, String[] varKeyNames,
            String[][] values, String validityStart, String validityEnd, boolean validityPeriod);
}
