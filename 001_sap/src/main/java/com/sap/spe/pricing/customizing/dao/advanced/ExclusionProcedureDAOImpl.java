/*
 * Loads one exclusion procedure with its steps for the client of the current user, the application
 * and the procedure name. The steps are read sorted by their counter column, so the list keeps
 * that order, which ExclusionProcedure expects. Each row becomes an ExclusionStepTO. Both group
 * names pass through emptyToNull, so a blank group name is stored as null rather than as spaces.
 */
package com.sap.spe.pricing.customizing.dao.advanced;

import com.sap.spe.base.database.Table;
import com.sap.spe.pricing.customizing.dao.ExclusionProcedureDAO;
import com.sap.spe.pricing.customizing.dao.PricingDatabase;
import com.sap.spe.pricing.customizing.to.ExclusionProcedureTO;
import com.sap.spe.pricing.customizing.to.ExclusionStepTO;
import com.sap.sxe.db.db;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;
import com.sap.vmc.runtime.RuntimeInformation;

import java.util.ArrayList;

/**
 * Implementation of ExclusionProcedureDAO that uses database persistent storage.
 */
public class ExclusionProcedureDAOImpl implements ExclusionProcedureDAO {

    /**
     * Reads the steps of the procedure for the current client, sorted by counter. Returns null
     * when the procedure has no steps. An empty group name is returned as null.
     */
    public ExclusionProcedureTO getExclusionProcedure(String application, String name) {
        // Indexes 0 to 3 below follow this order: counter, exclusion type, first group, second
        // group.
        String[] columns = {
            DbExclusionStep.TABLE.getColumnName(DbExclusionStep.COUNTER),
            DbExclusionStep.TABLE.getColumnName(DbExclusionStep.EXCLUSION_TYPE),
            DbExclusionStep.TABLE.getColumnName(DbExclusionStep.EXCLUSION_GROUP_1),
            DbExclusionStep.TABLE.getColumnName(DbExclusionStep.EXCLUSION_GROUP_2)};
        String client = RuntimeInformation.getInstance().getUserInfo().getClient();
        sys_query_pair[] whereCols = {
            new sys_query_pair(DbExclusionStep.TABLE.getColumnName(DbExclusionStep.CLIENT), client),
            new sys_query_pair(DbExclusionStep.TABLE.getColumnName(DbExclusionStep.APPLICATION), application),
            new sys_query_pair(DbExclusionStep.TABLE.getColumnName(DbExclusionStep.PROCEDURE), name)};
        // Passing the counter as the sort column is what orders the steps; the four-argument read
        // is used here, while the other readers pass no sort.
        String[] sortColumns = {
            DbExclusionStep.TABLE.getColumnName(DbExclusionStep.COUNTER)};
        res result = db.getDb().db_read_table(DbExclusionStep.TABLE.getTableName(), whereCols, columns, sortColumns);
        ExclusionProcedureTO procedure = null;
        if (!res.db_empty_results_p(result)) {
            procedure = new ExclusionProcedureTO();
            procedure.application = application;
            procedure.name = name;
            procedure.exclusionSteps = new ArrayList();
            while (!result.db_eof_p()) {
                ExclusionStepTO step = new ExclusionStepTO();
                // Column 0 is read as a decimal and converted to the int counter with intValue.
                step.counter = result.db_get_row_element_decimal(0).intValue();
                // The type is kept as the single char read from the row.
                step.exlusionType = result.db_get_row_element_char(1);
                // The nulls getter can return null, which emptyToNull keeps as null; a blank value
                // such as "   " also becomes null, while "G1" stays "G1".
                step.exclusionGroup1 = emptyToNull(result.db_get_row_element_string_nulls(2));
                step.exclusionGroup2 = emptyToNull(result.db_get_row_element_string_nulls(3));
                procedure.exclusionSteps.add(step);
                result.db_next_row_p();
            }
            result.db_finish();
        }
        return procedure;
    }

    /**
     * Trimming is only used to test for blankness: a value that is not blank is returned
     * untrimmed, so " G1 " keeps its spaces.
     */
    private static String emptyToNull(String value) {
        return value == null || value.trim().length() == 0 ? null : value;
    }

    /**
     * Table and column keys of the steps of the exclusion procedures.
     */
    public static class DbExclusionStep {
        public static final String TABLE_ID = "exclusionProcedureStep";
        public static final String CLIENT = "client";
        public static final String APPLICATION = "application";
        public static final String PROCEDURE = "procedure";
        public static final String COUNTER = "counter";
        public static final String EXCLUSION_TYPE = "exclusionType";
        public static final String EXCLUSION_GROUP_1 = "exclusionGroup1";
        public static final String EXCLUSION_GROUP_2 = "exclusionGroup2";

        /**
         * Resolved at class initialization from the pricing database by TABLE_ID.
         */
        public static final Table TABLE = PricingDatabase.DATABASE.getTable(TABLE_ID);
    }
}
