/*
 * Reads the copy types and their language-dependent descriptions from the pricing database for the
 * client of the current user. Each method builds a column list and a where clause from the keys in
 * the nested DbCopyType or DbCopyTypeDescription, reads the table through db.getDb(), and then
 * walks the result row by row, taking each value by its position in the column list.
 * CopyTypeBuilder turns the list from getCopyTypes into its map from name to CopyType and returns
 * the map from getDescriptions unchanged. Each nested class resolves its Table when the class is
 * initialized.
 */
package com.sap.spe.pricing.customizing.dao.advanced;

import com.sap.spe.base.database.Table;
import com.sap.spe.pricing.customizing.dao.CopyTypeDAO;
import com.sap.spe.pricing.customizing.dao.PricingDatabase;
import com.sap.spe.pricing.customizing.to.CopyTypeTO;
import com.sap.sxe.db.db;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;
import com.sap.vmc.runtime.RuntimeInformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementation of CopyTypeDAO that uses database persistent storage.
 */
public class CopyTypeDAOImpl implements CopyTypeDAO {

    /**
     * Returns the copy types of the current client; with no rows the list is empty.
     */
    public List getCopyTypes() {
        // The order of these columns fixes the indexes read below: 0 is the name, 1 the absolute
        // item conditions flag and 2 the formula number. Reordering them without changing the
        // getters would put values into the wrong fields.
        String[] columns = {
            DbCopyType.TABLE.getColumnName(DbCopyType.COPY_TYPE),
            DbCopyType.TABLE.getColumnName(DbCopyType.COPY_ABSOLUTE_ITEM_CONDITIONS),
            DbCopyType.TABLE.getColumnName(DbCopyType.FORMULA_NUMBER)};
        // The client comes from the current user, so the same call can return different copy types
        // for users of different clients.
        String client = RuntimeInformation.getInstance().getUserInfo().getClient();
        sys_query_pair[] whereCols = {
            new sys_query_pair(DbCopyType.TABLE.getColumnName(DbCopyType.CLIENT), client)};
        res result = db.getDb().db_read_table(DbCopyType.TABLE.getTableName(), whereCols, columns);
        List copyTypes = new ArrayList();
        // The rows are read only when the result is not empty; otherwise the empty list created
        // above is returned.
        if (!res.db_empty_results_p(result)) {
            while (!result.db_eof_p()) {
                CopyTypeTO copyType = new CopyTypeTO();
                copyType.name = result.db_get_row_element_string_no_nulls(0);
                copyType.copyAbsoluteItemConditions = result.db_get_row_element_char(1);
                // Column 2 is read as a decimal and converted to the int field with intValue.
                copyType.formulaNumber = result.db_get_row_element_decimal(2, 0).intValue();
                copyTypes.add(copyType);
                // Advancing the cursor is the last step of each pass; without it db_eof_p would
                // keep seeing the same row.
                result.db_next_row_p();
            }
            result.db_finish();
        }
        return copyTypes;
    }

    /**
     * Maps the copy type name to its description in the language, for the current client. With no
     * rows the map is empty.
     */
    public Map getDescriptions(String language) {
        String[] columns = {
            DbCopyTypeDescription.TABLE.getColumnName(DbCopyTypeDescription.COPY_TYPE),
            DbCopyTypeDescription.TABLE.getColumnName(DbCopyTypeDescription.DESCRIPTION)};
        String client = RuntimeInformation.getInstance().getUserInfo().getClient();
        // Both the client and the language must match, so a language without rows gives an empty
        // map.
        sys_query_pair[] whereCols = {
            new sys_query_pair(DbCopyTypeDescription.TABLE.getColumnName(DbCopyTypeDescription.CLIENT), client),
            new sys_query_pair(DbCopyTypeDescription.TABLE.getColumnName(DbCopyTypeDescription.LANGUAGE_KEY), language)};
        res result = db.getDb().db_read_table(DbCopyTypeDescription.TABLE.getTableName(), whereCols, columns);
        Map descriptions = new HashMap();
        if (!res.db_empty_results_p(result)) {
            while (!result.db_eof_p()) {
                // A repeated copy type name would replace the earlier description, because
                // HashMap.put keeps the last value. The key uses the no-nulls getter, while the
                // description uses the plain string getter.
                descriptions.put(result.db_get_row_element_string_no_nulls(0), result.db_get_row_element_string(1));
                result.db_next_row_p();
            }
            result.db_finish();
        }
        return descriptions;
    }

    /**
     * Table and column keys of the copy types.
     */
    public static class DbCopyType {
        public static final String TABLE_ID = "copyType";
        public static final String CLIENT = "client";
        public static final String COPY_TYPE = "copyType";
        public static final String COPY_ABSOLUTE_ITEM_CONDITIONS = "copyAbsoluteItemConditions";
        public static final String FORMULA_NUMBER = "formulaNumber";

        /**
         * Looked up once, at class initialization, in the database that PricingDatabase gets for
         * "PR".
         */
        public static final Table TABLE = PricingDatabase.DATABASE.getTable(TABLE_ID);
    }

    /**
     * Table and column keys of the descriptions of the copy types.
     */
    public static class DbCopyTypeDescription {
        public static final String TABLE_ID = "copyTypeDescription";
        public static final String CLIENT = "client";
        public static final String LANGUAGE_KEY = "languageKey";
        public static final String COPY_TYPE = "copyType";
        public static final String DESCRIPTION = "description";

        /**
         * Resolved the same way as DbCopyType.TABLE, through a different table key.
         */
        public static final Table TABLE = PricingDatabase.DATABASE.getTable(TABLE_ID);
    }
}
