/*
 * Loads stored pricing condition rows into PricingConditionTO objects, either for a whole document
 * or for a list of document and item pairs. Both public methods take the client from the runtime
 * user info and build equality filters from sys_query_pair values. They pass a list to
 * readConditions, which runs one table read and appends one transfer object per row. The COLUMNS
 * array and the index-based reads in readConditions must stay in the same order. The nested
 * DbPricingCondition class supplies the table and the keys that the Table turns into column names.
 */
package com.sap.spe.pricing.transactiondata.dao.advanced;

import com.sap.spe.base.database.Table;
import com.sap.spe.pricing.customizing.dao.PricingDatabase;
import com.sap.spe.pricing.transactiondata.dao.PricingConditionDAO;
import com.sap.spe.pricing.transactiondata.to.PricingConditionTO;
import com.sap.sxe.db.db;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;
import com.sap.vmc.runtime.RuntimeInformation;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of PricingConditionDAO that uses database persistent storage.
 */
public class PricingConditionDAOImpl implements PricingConditionDAO {

    /**
     * Returns the stored conditions of the document for the current client; with no rows the
     * list is empty.
     */
    public List getPricingConditions(String documentId) {
        // The client filter is always added, so only rows of the current user's client come back;
        // the client column itself is not selected, and the transfer objects carry no client.
        String client = RuntimeInformation.getInstance().getUserInfo().getClient();
        // Only client and document id are constrained, so the rows of every item of the document
        // come back from one read.
        sys_query_pair[] whereCols = {
            new sys_query_pair(DbPricingCondition.TABLE.getColumnName(DbPricingCondition.CLIENT), client),
            new sys_query_pair(DbPricingCondition.TABLE.getColumnName(DbPricingCondition.DOCUMENT_ID), documentId)};
        // A new list is made per call and readConditions only appends to it, so an empty table
        // result yields an empty list, not null.
        List conditions = new ArrayList();
        readConditions(whereCols, conditions);
        return conditions;
    }

    /**
     * Returns the stored conditions of the items for the current client, item by item; with no
     * rows the list is empty.
     */
    public List getPricingConditions(String[] documentIds, String[] itemIds) {
        // The client is read once and reused for every item query.
        String client = RuntimeInformation.getInstance().getUserInfo().getClient();
        List conditions = new ArrayList();
        // The loop runs over itemIds.length and indexes documentIds with the same i, so
        // documentIds needs at least as many entries. A shorter array throws
        // ArrayIndexOutOfBoundsException partway, after earlier items were already read. An empty
        // itemIds returns an empty list without reading the table.
        for (int i = 0; i < itemIds.length; i++) {
            // There are three equality filters per item. For example, documentIds {"D1","D1"} with
            // itemIds {"10","20"} runs two reads, one for item 10 and one for item 20 of D1.
            sys_query_pair[] whereCols = {
                new sys_query_pair(DbPricingCondition.TABLE.getColumnName(DbPricingCondition.CLIENT), client),
                new sys_query_pair(DbPricingCondition.TABLE.getColumnName(DbPricingCondition.DOCUMENT_ID), documentIds[i]),
                new sys_query_pair(DbPricingCondition.TABLE.getColumnName(DbPricingCondition.ITEM_ID), itemIds[i])};
            // Every item appends to the same list, so the rows follow the order of itemIds. A pair
            // given twice is read twice, and its rows appear twice.
            readConditions(whereCols, conditions);
        }
        return conditions;
    }

    /**
     * Reads the rows that match the query and adds one PricingConditionTO per row to the list.
     * The column order of COLUMNS fixes the indexes read here.
     */
    private void readConditions(sys_query_pair[] whereCols, List conditions) {
        // Only the columns in COLUMNS are selected, filtered by the given pairs; the getters below
        // address those columns by position, not by name.
        res result = db.getDb().db_read_table(DbPricingCondition.TABLE.getTableName(), whereCols, COLUMNS);
        // On an empty result no transfer object is created, and the list is left as it was.
        if (!res.db_empty_results_p(result)) {
            // This is a cursor loop: each pass reads the current row, and db_next_row_p at the end
            // moves on. Without that call the same row would be read forever.
            while (!result.db_eof_p()) {
                // A fresh transfer object is made per row, so no two list entries share field
                // values.
                PricingConditionTO condition = new PricingConditionTO();
                condition.documentId = result.db_get_row_element_string(0);
                condition.itemId = result.db_get_row_element_string(1);
                // Integer columns are read with the two-argument decimal getter and narrowed with
                // intValue(). The counter, the header condition counter and the three conversion
                // factors follow the same pattern.
                condition.stepNumber = result.db_get_row_element_decimal(2, 0).intValue();
                condition.counter = result.db_get_row_element_decimal(3, 0).intValue();
                condition.headerConditionCounter = result.db_get_row_element_decimal(4, 0).intValue();
                condition.application = result.db_get_row_element_string(5);
                condition.conditionType = result.db_get_row_element_string(6);
                // Index 7 is the pricing date, read with the date getter.
                condition.pricingDate = result.db_get_row_element_date(7);
                // Indexes 8 to 13 are single-character codes kept as char.
                condition.calculationType = result.db_get_row_element_char(8);
                condition.category = result.db_get_row_element_char(9);
                condition.conditionClass = result.db_get_row_element_char(10);
                condition.origin = result.db_get_row_element_char(11);
                condition.conditionControl = result.db_get_row_element_char(12);
                condition.inactive = result.db_get_row_element_char(13);
                // Base value, rate, value and rounding difference at 14, 15, 17 and 18 use the
                // plain decimal getter with no null check, unlike the optional amounts further
                // down.
                condition.conditionBaseValue = result.db_get_row_element_decimal(14);
                condition.conditionRate = result.db_get_row_element_decimal(15);
                // The condition currency at 16 uses the plain string getter. The alternative
                // currency at 19 and the other optional strings use the _nulls variant.
                condition.conditionCurrency = result.db_get_row_element_string(16);
                condition.conditionValue = result.db_get_row_element_decimal(17);
                condition.roundingDifference = result.db_get_row_element_decimal(18);
                condition.alternativeConditionCurrency = result.db_get_row_element_string_nulls(19);
                // Optional decimals are checked with db_is_null_p first, so a database null
                // becomes a Java null and is never passed to the decimal getter. The same guard
                // covers indexes 21 to 23, 40, 41 and 44.
                condition.alternativeConditionBaseValue = (result.db_is_null_p(20) ? null : result.db_get_row_element_decimal(20));
                condition.alternativeConditionValue = (result.db_is_null_p(21) ? null : result.db_get_row_element_decimal(21));
                condition.exchangeRate = (result.db_is_null_p(22) ? null : result.db_get_row_element_decimal(22));
                condition.pricingUnitValue = (result.db_is_null_p(23) ? null : result.db_get_row_element_decimal(23));
                condition.pricingUnitUnit = result.db_get_row_element_string_nulls(24);
                // Numerator, denominator and exponent from condition unit to base unit land in
                // separate int fields; nothing here checks how they relate.
                condition.conversionNumeratorConditionUnit2BaseUnit = result.db_get_row_element_decimal(25, 0).intValue();
                condition.conversionDenominatorConditionUnit2BaseUnit = result.db_get_row_element_decimal(26, 0).intValue();
                condition.conversionExponentConditionUnit2BaseUnit = result.db_get_row_element_decimal(27, 0).intValue();
                // Indexes 28 to 35 are indicator columns, turned into booleans by the boolChar
                // getter.
                condition.statistical = result.db_get_row_element_boolChar(28);
                condition.accruals = result.db_get_row_element_boolChar(29);
                condition.invoiceList = result.db_get_row_element_boolChar(30);
                condition.groupCondition = result.db_get_row_element_boolChar(31);
                condition.conditionUpdate = result.db_get_row_element_boolChar(32);
                condition.interCompanyBilling = result.db_get_row_element_boolChar(33);
                condition.configuration = result.db_get_row_element_boolChar(34);
                condition.changedManually = result.db_get_row_element_boolChar(35);
                // Record id, condition table and both account keys at 36 to 39 are read with the
                // _nulls string getter.
                condition.conditionRecordId = result.db_get_row_element_string_nulls(36);
                condition.conditionTable = result.db_get_row_element_string_nulls(37);
                condition.accountKey = result.db_get_row_element_string_nulls(38);
                condition.accountKeyAccrualsOrProvisions = result.db_get_row_element_string_nulls(39);
                condition.conditionBaseValueFactor = (result.db_is_null_p(40) ? null : result.db_get_row_element_decimal(40));
                condition.conditionBaseValueFactorPeriod = (result.db_is_null_p(41) ? null : result.db_get_row_element_decimal(41));
                // The scale base type is read with the plain string getter, and the scale type at
                // 43 as a char. The scale base value at 44 is guarded for null.
                condition.scaleBaseType = result.db_get_row_element_string(42);
                condition.scaleType = result.db_get_row_element_char(43);
                condition.scaleBaseValue = (result.db_is_null_p(44) ? null : result.db_get_row_element_decimal(44));
                condition.scaleCurrency = result.db_get_row_element_string_nulls(45);
                condition.scaleUnit = result.db_get_row_element_string_nulls(46);
                condition.variantCondition = result.db_get_row_element_string_nulls(47);
                // Structure condition is a char code, while the variant condition before it is
                // read as an optional string.
                condition.structureCondition = result.db_get_row_element_char(48);
                condition.taxCode = result.db_get_row_element_string_nulls(49);
                condition.withholdingTaxCode = result.db_get_row_element_string_nulls(50);
                // Index 51 is the last entry of COLUMNS. A new column has to be added both to
                // COLUMNS and to this block, at the same position.
                condition.dataSource = result.db_get_row_element_string_nulls(51);
                // The object is appended only after all of its fields are set.
                conditions.add(condition);
                // This advances the cursor; the loop stops once db_eof_p reports no current row.
                result.db_next_row_p();
            }
            // db_finish is reached only after the loop has consumed every row of a non-empty
            // result.
            result.db_finish();
        }
    }

    /**
     * The select list holds 52 column names, resolved once at class initialization through
     * DbPricingCondition.TABLE. Position i here is index i in readConditions, so inserting or
     * reordering an entry shifts every later read. CLIENT is absent because it serves only as a
     * filter.
     */
    private static final String[] COLUMNS = {
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.DOCUMENT_ID),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.ITEM_ID),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.STEP_NUMBER),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.COUNTER),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.HEADER_CONDITION_COUNTER),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.APPLICATION),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.CONDITION_TYPE),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.PRICING_DATE),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.CALCULATION_TYPE),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.CATEGORY),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.CONDITION_CLASS),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.ORIGIN),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.CONDITION_CONTROL),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.INACTIVE),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.CONDITION_BASE_VALUE),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.CONDITION_RATE),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.CONDITION_CURRENCY),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.CONDITION_VALUE),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.ROUNDING_DIFFERENCE),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.ALTERNATIVE_CONDITION_CURRENCY),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.ALTERNATIVE_CONDITION_BASE_VALUE),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.ALTERNATIVE_CONDITION_VALUE),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.EXCHANGE_RATE),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.PRICING_UNIT_VALUE),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.PRICING_UNIT_UNIT),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.CONVERSION_NUMERATOR),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.CONVERSION_DENOMINATOR),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.CONVERSION_EXPONENT),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.STATISTICAL),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.ACCRUALS),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.INVOICE_LIST),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.GROUP_CONDITION),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.CONDITION_UPDATE),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.INTER_COMPANY_BILLING),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.CONFIGURATION),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.CHANGED_MANUALLY),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.CONDITION_RECORD_ID),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.CONDITION_TABLE),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.ACCOUNT_KEY),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.ACCOUNT_KEY_ACCRUALS_OR_PROVISIONS),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.CONDITION_BASE_VALUE_FACTOR),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.CONDITION_BASE_VALUE_FACTOR_PERIOD),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.SCALE_BASE_TYPE),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.SCALE_TYPE),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.SCALE_BASE_VALUE),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.SCALE_CURRENCY),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.SCALE_UNIT),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.VARIANT_CONDITION),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.STRUCTURE_CONDITION),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.TAX_CODE),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.WITHHOLDING_TAX_CODE),
            DbPricingCondition.TABLE.getColumnName(DbPricingCondition.DATA_SOURCE)};

    /**
     * Table and column keys of the stored pricing conditions.
     */
    public static class DbPricingCondition {
        /**
         * The key under which the table is fetched from PricingDatabase.DATABASE.
         */
        public static final String TABLE_ID = "pricingCondition";
        /**
         * The constants from here on are logical column keys passed to TABLE.getColumnName, not
         * the physical names. Several keys differ from their constant names; for example, COUNTER
         * is "conditionCounter" and STATISTICAL is "indicatorStatistical".
         */
        public static final String CLIENT = "client";
        public static final String DOCUMENT_ID = "documentId";
        public static final String ITEM_ID = "itemId";
        public static final String STEP_NUMBER = "stepNumber";
        public static final String COUNTER = "conditionCounter";
        public static final String HEADER_CONDITION_COUNTER = "headerConditionCounter";
        public static final String APPLICATION = "application";
        public static final String CONDITION_TYPE = "conditionType";
        public static final String PRICING_DATE = "pricingDate";
        public static final String CALCULATION_TYPE = "calculationType";
        public static final String CATEGORY = "conditionCategory";
        public static final String CONDITION_CLASS = "conditionClass";
        public static final String ORIGIN = "conditionOrigin";
        public static final String CONDITION_CONTROL = "conditionControl";
        public static final String INACTIVE = "conditionInactive";
        public static final String CONDITION_BASE_VALUE = "conditionBaseValue";
        public static final String CONDITION_RATE = "conditionRate";
        public static final String CONDITION_CURRENCY = "conditionCurrency";
        public static final String CONDITION_VALUE = "conditionValue";
        public static final String ROUNDING_DIFFERENCE = "roundingDifference";
        public static final String ALTERNATIVE_CONDITION_CURRENCY = "alternativeConditionCurrency";
        public static final String ALTERNATIVE_CONDITION_BASE_VALUE = "alternativeConditionBaseValue";
        public static final String ALTERNATIVE_CONDITION_VALUE = "alternativeConditionValue";
        public static final String EXCHANGE_RATE = "exchangeRate";
        public static final String PRICING_UNIT_VALUE = "pricingUnitValue";
        public static final String PRICING_UNIT_UNIT = "pricingUnitUnit";
        /**
         * The three conversion keys feed the conversion fields for condition unit to base unit in
         * the transfer object.
         */
        public static final String CONVERSION_NUMERATOR = "conversionNumerator";
        public static final String CONVERSION_DENOMINATOR = "conversionDenominator";
        public static final String CONVERSION_EXPONENT = "conversionExponent";
        public static final String STATISTICAL = "indicatorStatistical";
        public static final String ACCRUALS = "indicatorAccruals";
        public static final String INVOICE_LIST = "indicatorInvoiceList";
        public static final String GROUP_CONDITION = "indicatorGroupCondition";
        public static final String CONDITION_UPDATE = "indicatorConditionUpdate";
        public static final String INTER_COMPANY_BILLING = "indicatorInterCompanyBilling";
        public static final String CONFIGURATION = "indicatorConfiguration";
        public static final String CHANGED_MANUALLY = "indicatorChangedManually";
        public static final String CONDITION_RECORD_ID = "conditionRecordId";
        public static final String CONDITION_TABLE = "conditionTable";
        public static final String ACCOUNT_KEY = "accountKey";
        public static final String ACCOUNT_KEY_ACCRUALS_OR_PROVISIONS = "accountKeyAccrualsOrProvisions";
        public static final String CONDITION_BASE_VALUE_FACTOR = "conditionBaseValueFactor";
        public static final String CONDITION_BASE_VALUE_FACTOR_PERIOD = "conditionBaseValueFactorPeriod";
        public static final String SCALE_BASE_TYPE = "scaleBaseType";
        public static final String SCALE_TYPE = "scaleType";
        public static final String SCALE_BASE_VALUE = "scaleBaseValue";
        public static final String SCALE_CURRENCY = "scaleCurrency";
        public static final String SCALE_UNIT = "scaleUnit";
        public static final String VARIANT_CONDITION = "variantCondition";
        public static final String STRUCTURE_CONDITION = "structureCondition";
        public static final String TAX_CODE = "taxCode";
        public static final String WITHHOLDING_TAX_CODE = "withholdingTaxCode";
        public static final String DATA_SOURCE = "dataSource";

        /**
         * This is not a compile-time constant, so it is looked up when DbPricingCondition is first
         * initialized. That happens when the outer class builds COLUMNS, which therefore needs
         * PricingDatabase.DATABASE to be ready.
         */
        public static final Table TABLE = PricingDatabase.DATABASE.getTable(TABLE_ID);
    }
}
