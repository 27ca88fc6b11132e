/*
 * Loads one exclusion group as the list of its condition type names. It reads the condition type
 * column for rows that match the client of the current user, the application and the group name.
 * Each row adds one name, in the order the read delivers the rows, because no sort columns are
 * passed.
 */
package com.sap.spe.pricing.customizing.dao.advanced;

import com.sap.spe.base.database.Table;
import com.sap.spe.pricing.customizing.dao.ExclusionGroupDAO;
import com.sap.spe.pricing.customizing.dao.PricingDatabase;
import com.sap.spe.pricing.customizing.to.ExclusionGroupTO;
import com.sap.sxe.db.db;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;
import com.sap.vmc.runtime.RuntimeInformation;

import java.util.ArrayList;

/**
 * Implementation of ExclusionGroupDAO that uses database persistent storage.
 */
public class ExclusionGroupDAOImpl implements ExclusionGroupDAO {

    /**
     * Reads the condition types of the group for the current client. Returns null when the group
     * has no condition types.
     */
    public ExclusionGroupTO getExclusionGroup(String application, String name) {
        String[] columns = {
            DbExclusionGroup.TABLE.getColumnName(DbExclusionGroup.CONDITION_TYPE)};
        String client = RuntimeInformation.getInstance().getUserInfo().getClient();
        sys_query_pair[] whereCols = {
            new sys_query_pair(DbExclusionGroup.TABLE.getColumnName(DbExclusionGroup.CLIENT), client),
            new sys_query_pair(DbExclusionGroup.TABLE.getColumnName(DbExclusionGroup.APPLICATION), application),
            new sys_query_pair(DbExclusionGroup.TABLE.getColumnName(DbExclusionGroup.EXCLUSION_GROUP), name)};
        res result = db.getDb().db_read_table(DbExclusionGroup.TABLE.getTableName(), whereCols, columns);
        // Stays null unless at least one row matches, so any group that is returned holds at least
        // one condition type name.
        ExclusionGroupTO exclusionGroup = null;
        if (!res.db_empty_results_p(result)) {
            exclusionGroup = new ExclusionGroupTO();
            // Application and name are copied from the arguments rather than from the rows, since
            // only the condition type column is read.
            exclusionGroup.application = application;
            exclusionGroup.name = name;
            exclusionGroup.conditionTypeNames = new ArrayList();
            while (!result.db_eof_p()) {
                // Duplicate rows would add the same name twice, because the list does not check
                // for repeats.
                exclusionGroup.conditionTypeNames.add(result.db_get_row_element_string_no_nulls(0));
                result.db_next_row_p();
            }
            result.db_finish();
        }
        return exclusionGroup;
    }

    /**
     * Table and column keys of the condition types of the exclusion groups.
     */
    public static class DbExclusionGroup {
        public static final String TABLE_ID = "exclusionGroupConditionType";
        public static final String CLIENT = "client";
        public static final String APPLICATION = "application";
        public static final String EXCLUSION_GROUP = "exclusionGroup";
        public static final String CONDITION_TYPE = "conditionType";

        /**
         * Resolved at class initialization from the pricing database by TABLE_ID.
         */
        public static final Table TABLE = PricingDatabase.DATABASE.getTable(TABLE_ID);
    }
}
