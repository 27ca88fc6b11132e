/*
 * Loads one fixation group for the client of the current user, the application and the group name.
 * Each matching row becomes an entry that pairs a condition type name with its fixation type for
 * the rate. The entries keep the order in which the read delivers the rows, because no sort
 * columns are passed.
 */
package com.sap.spe.pricing.customizing.dao.advanced;

import com.sap.spe.base.database.Table;
import com.sap.spe.pricing.customizing.dao.FixationGroupDAO;
import com.sap.spe.pricing.customizing.dao.PricingDatabase;
import com.sap.spe.pricing.customizing.to.FixationGroupEntryTO;
import com.sap.spe.pricing.customizing.to.FixationGroupTO;
import com.sap.sxe.db.db;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;
import com.sap.vmc.runtime.RuntimeInformation;

import java.util.ArrayList;

/**
 * Implementation of FixationGroupDAO that uses database persistent storage.
 */
public class FixationGroupDAOImpl implements FixationGroupDAO {

    /**
     * Reads the entries of the group for the current client; null when there is no entry.
     */
    public FixationGroupTO getFixationGroup(String application, String name) {
        // Index 0 below is the condition type and index 1 the fixation type for the rate, so this
        // order and the getters must change together.
        String[] columns = {
            DbFixationGroup.TABLE.getColumnName(DbFixationGroup.CONDITION_TYPE),
            DbFixationGroup.TABLE.getColumnName(DbFixationGroup.FIXATION_TYPE_FOR_RATE)};
        String client = RuntimeInformation.getInstance().getUserInfo().getClient();
        sys_query_pair[] whereCols = {
            new sys_query_pair(DbFixationGroup.TABLE.getColumnName(DbFixationGroup.CLIENT), client),
            new sys_query_pair(DbFixationGroup.TABLE.getColumnName(DbFixationGroup.APPLICATION), application),
            new sys_query_pair(DbFixationGroup.TABLE.getColumnName(DbFixationGroup.FIXATION_GROUP), name)};
        res result = db.getDb().db_read_table(DbFixationGroup.TABLE.getTableName(), whereCols, columns);
        FixationGroupTO fixationGroup = null;
        if (!res.db_empty_results_p(result)) {
            // The group object is created only after the read has found rows, so a returned group
            // has at least one entry.
            fixationGroup = new FixationGroupTO();
            // Application and name come from the arguments; neither is among the columns that are
            // read.
            fixationGroup.application = application;
            fixationGroup.name = name;
            fixationGroup.entries = new ArrayList();
            while (!result.db_eof_p()) {
                FixationGroupEntryTO entry = new FixationGroupEntryTO();
                entry.conditionTypeName = result.db_get_row_element_string_no_nulls(0);
                // The fixation type is read as a single char and stored as it is, with no check
                // against a set of values.
                entry.fixationTypeForRate = result.db_get_row_element_char(1);
                fixationGroup.entries.add(entry);
                result.db_next_row_p();
            }
            result.db_finish();
        }
        return fixationGroup;
    }

    /**
     * Table and column keys of the entries of the fixation groups.
     */
    public static class DbFixationGroup {
        public static final String TABLE_ID = "fixationGroupConditionType";
        public static final String CLIENT = "client";
        public static final String APPLICATION = "application";
        public static final String FIXATION_GROUP = "fixationGroup";
        public static final String CONDITION_TYPE = "conditionType";
        public static final String FIXATION_TYPE_FOR_RATE = "fixationTypeForRate";

        /**
         * Resolved at class initialization from the pricing database by TABLE_ID.
         */
        public static final Table TABLE = PricingDatabase.DATABASE.getTable(TABLE_ID);
    }
}
