/*
 * Loads the settings of one pricing type, keyed by a single char, for the client of the current
 * user. The eight columns are read by position from the current row only. The four yes/no settings
 * are read with db_get_row_element_boolChar, and the four redetermined settings stay as strings.
 */
package com.sap.spe.pricing.customizing.dao.advanced;

import com.sap.spe.base.database.Table;
import com.sap.spe.pricing.customizing.dao.PricingDatabase;
import com.sap.spe.pricing.customizing.dao.PricingTypeDAO;
import com.sap.spe.pricing.customizing.to.PricingTypeTO;
import com.sap.sxe.db.db;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;
import com.sap.vmc.runtime.RuntimeInformation;

/**
 * Implementation of PricingTypeDAO that uses database persistent storage.
 */
public class PricingTypeDAOImpl implements PricingTypeDAO {

    /**
     * Reads the pricing type of the current client; null when there is no row.
     */
    public PricingTypeTO getPricingType(char name) {
        // Indexes 0 to 7 below follow this order exactly: two copy flags, four redetermined
        // strings, then the group and variant flags. Adding or moving a column means adjusting
        // every index after it.
        String[] columns = {
            DbPricingType.TABLE.getColumnName(DbPricingType.COPY_MANUAL_CONDITIONS),
            DbPricingType.TABLE.getColumnName(DbPricingType.COPY_CONDITIONS),
            DbPricingType.TABLE.getColumnName(DbPricingType.REDETERMINED_CATEGORIES),
            DbPricingType.TABLE.getColumnName(DbPricingType.REDETERMINED_CLASSES),
            DbPricingType.TABLE.getColumnName(DbPricingType.REDETERMINED_CALCULATION_TYPES),
            DbPricingType.TABLE.getColumnName(DbPricingType.REDETERMINED_MANUAL_ENTRY_FLAGS),
            DbPricingType.TABLE.getColumnName(DbPricingType.REDETERMINE_GROUP_CONDITIONS),
            DbPricingType.TABLE.getColumnName(DbPricingType.REDETERMINE_VARIANT_CONDITIONS)};
        String client = RuntimeInformation.getInstance().getUserInfo().getClient();
        sys_query_pair[] whereCols = {
            new sys_query_pair(DbPricingType.TABLE.getColumnName(DbPricingType.CLIENT), client),
            new sys_query_pair(DbPricingType.TABLE.getColumnName(DbPricingType.PRICING_TYPE), String.valueOf(name))};
        res result = db.getDb().db_read_table(DbPricingType.TABLE.getTableName(), whereCols, columns);
        PricingTypeTO pricingType = null;
        // There is no loop: only the current row is read, so if several rows matched, the others
        // are ignored.
        if (!res.db_empty_results_p(result)) {
            pricingType = new PricingTypeTO();
            // The name comes from the argument, since the pricing type column is not among those
            // read.
            pricingType.name = name;
            pricingType.copyManualConditions = result.db_get_row_element_boolChar(0);
            pricingType.copyConditions = result.db_get_row_element_boolChar(1);
            pricingType.redeterminedCategories = result.db_get_row_element_string(2);
            pricingType.redeterminedClasses = result.db_get_row_element_string(3);
            pricingType.redeterminedCalculationTypes = result.db_get_row_element_string(4);
            pricingType.redeterminedManualEntryFlags = result.db_get_row_element_string(5);
            pricingType.redetermineGroupConditions = result.db_get_row_element_boolChar(6);
            pricingType.redetermineVariantConditions = result.db_get_row_element_boolChar(7);
            // Called only on this non-empty path, after all eight values have been taken from the
            // row.
            result.db_finish();
        }
        return pricingType;
    }

    /**
     * Table and column keys of the pricing types.
     */
    public static class DbPricingType {
        public static final String TABLE_ID = "pricingType";
        public static final String CLIENT = "client";
        public static final String PRICING_TYPE = "pricingType";
        public static final String COPY_MANUAL_CONDITIONS = "copyManualConditions";
        public static final String COPY_CONDITIONS = "copyConditions";
        public static final String REDETERMINED_CATEGORIES = "redeterminedCategories";
        public static final String REDETERMINED_CLASSES = "redeterminedClasses";
        public static final String REDETERMINED_CALCULATION_TYPES = "redeterminedCalculationTypes";
        public static final String REDETERMINED_MANUAL_ENTRY_FLAGS = "redeterminedManualEntryFlags";
        public static final String REDETERMINE_GROUP_CONDITIONS = "redetermineGroupConditions";
        public static final String REDETERMINE_VARIANT_CONDITIONS = "redetermineVariantConditions";

        /**
         * Resolved at class initialization from the pricing database by TABLE_ID.
         */
        public static final Table TABLE = PricingDatabase.DATABASE.getTable(TABLE_ID);
    }
}
