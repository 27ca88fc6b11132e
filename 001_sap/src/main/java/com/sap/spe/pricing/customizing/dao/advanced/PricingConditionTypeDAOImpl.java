/*
 * Reads pricing condition type customizing from two tables, pricingConditionType and
 * conditionTypePricingLimits. Each table is described by a nested class that names its logical
 * columns and resolves its Table through PricingDatabase.DATABASE. Both methods build a column
 * projection and filter on the current runtime user's client, the application and the condition
 * type name. They then read columns by position, so the projection order and the index used for
 * each read must stay in step. getPricingConditionType copies one row into a
 * PricingConditionTypeTO or returns null, while getLimits copies every row into a list of
 * PricingConditionLimitsTO.
 */
package com.sap.spe.pricing.customizing.dao.advanced;

import com.sap.spe.base.database.Table;
import com.sap.spe.pricing.customizing.dao.PricingConditionTypeDAO;
import com.sap.spe.pricing.customizing.dao.PricingDatabase;
import com.sap.spe.pricing.customizing.to.PricingConditionLimitsTO;
import com.sap.spe.pricing.customizing.to.PricingConditionTypeTO;
import com.sap.sxe.db.db;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;
import com.sap.vmc.runtime.RuntimeInformation;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of PricingConditionTypeDAO that uses database persistent storage.
 */
public class PricingConditionTypeDAOImpl implements PricingConditionTypeDAO {

    /** 
     * Retrieves a condition type referred to by applicaton, usage and name. 
     * @param application the application of the condition type
     * @param usage the usage of the condition type
     * @param name the name of the condition type
     * @return the condition type transfer object of the condition type which has been found or null if there 
     * is no such condition type.
     *  */
    @Override
    public PricingConditionTypeTO getPricingConditionType(final String application, final String usage, final String name) {
        // Thirty-two columns, read below as indexes 0 to 31 in exactly this order; adding or
        // moving a column means shifting every later index in the copy block.
        final String[] projection = {DbPricingConditionType.TABLE.getColumnName(DbPricingConditionType.CALCULATION_TYPE),
                                     DbPricingConditionType.TABLE.getColumnName(DbPricingConditionType.INDICATOR_SCALE_BASIS),
                                     DbPricingConditionType.TABLE.getColumnName(DbPricingConditionType.CONDITION_CATEGORY),
                                     DbPricingConditionType.TABLE.getColumnName(DbPricingConditionType.MANUAL_ENTRIES),
                                     DbPricingConditionType.TABLE.getColumnName(DbPricingConditionType.GROUP_CONDITION_KEY_FORMULA_NUMBER),
                                     DbPricingConditionType.TABLE.getColumnName(DbPricingConditionType.INDICATOR_SCALE_UNIT),
                                     DbPricingConditionType.TABLE.getColumnName(DbPricingConditionType.INDICATOR_CURRENCY_CONVERSION),
                                     DbPricingConditionType.TABLE.getColumnName(DbPricingConditionType.INDICATOR_GROUP_CONDITION),
                                     DbPricingConditionType.TABLE.getColumnName(DbPricingConditionType.INDICATOR_INVOICE_LIST),
                                     DbPricingConditionType.TABLE.getColumnName(DbPricingConditionType.INDICATOR_STRUCTURE_CONDITION),
                                     DbPricingConditionType.TABLE.getColumnName(DbPricingConditionType.INDICATOR_ACCRUALS),
                                     DbPricingConditionType.TABLE.getColumnName(DbPricingConditionType.SCALE_BASE_FORMULA_NUMBER),
                                     DbPricingConditionType.TABLE.getColumnName(DbPricingConditionType.CONDITION_CLASS),
                                     DbPricingConditionType.TABLE.getColumnName(DbPricingConditionType.INDICATOR_HEADER_CONDITION),
                                     DbPricingConditionType.TABLE.getColumnName(DbPricingConditionType.INDICATOR_ITEM_CONDITION),
                                     DbPricingConditionType.TABLE.getColumnName(DbPricingConditionType.CONDITION_AMOUNT_SIGN),
                                     DbPricingConditionType.TABLE.getColumnName(DbPricingConditionType.ROUNDING_RULE),
                                     DbPricingConditionType.TABLE.getColumnName(DbPricingConditionType.INDICATOR_CHANGE_OF_RATE),
                                     DbPricingConditionType.TABLE.getColumnName(DbPricingConditionType.INDICATOR_CHANGE_OF_VALUE),
                                     DbPricingConditionType.TABLE.getColumnName(DbPricingConditionType.INDICATOR_CHANGE_OF_CONVERSION_FACTOR),
                                     DbPricingConditionType.TABLE.getColumnName(DbPricingConditionType.INDICATOR_CHANGE_OF_CALCULATION_TYPE),
                                     DbPricingConditionType.TABLE.getColumnName(DbPricingConditionType.INDICATOR_CHANGE_OF_DELETION),
                                     DbPricingConditionType.TABLE.getColumnName(DbPricingConditionType.PRICING_DATE),
                                     DbPricingConditionType.TABLE.getColumnName(DbPricingConditionType.SCALE_TYPE),
                                     DbPricingConditionType.TABLE.getColumnName(DbPricingConditionType.INDICATOR_ROUNDING_DIFFERENCE_CALCULATION),
                                     DbPricingConditionType.TABLE.getColumnName(DbPricingConditionType.INDICATOR_CONDITION_INTER_COMPANY_BILLING),
                                     DbPricingConditionType.TABLE.getColumnName(DbPricingConditionType.INDICATOR_CONDITION_CONFIGURATION),
                                     DbPricingConditionType.TABLE.getColumnName(DbPricingConditionType.QUANTITY_CONVERSION),
                                     DbPricingConditionType.TABLE.getColumnName(DbPricingConditionType.DATA_SOURCE),
                                     DbPricingConditionType.TABLE.getColumnName(DbPricingConditionType.PURPOSE),
                                     DbPricingConditionType.TABLE.getColumnName(DbPricingConditionType.CONDITION_UPDATE),
                                     DbPricingConditionType.TABLE.getColumnName(DbPricingConditionType.USE_HOLIDAYS)
                                     };
        final String client = RuntimeInformation.getInstance().getUserInfo().getClient();
        // The key is client, application and condition type name; usage takes no part in the
        // filter and is only copied into the result.
        final sys_query_pair [] queryPair = { new sys_query_pair(DbPricingConditionType.TABLE.getColumnName(DbPricingConditionType.CLIENT), client), 
										      new sys_query_pair(DbPricingConditionType.TABLE.getColumnName(DbPricingConditionType.APPLICATION), application), 
										      new sys_query_pair(DbPricingConditionType.TABLE.getColumnName(DbPricingConditionType.CONDITION_TYPE), name)
                                            };
        final res resultSet = db.getDb().db_read_table(DbPricingConditionType.TABLE.getTableName(), queryPair, projection);

		// Stays null when no row matches, which is the result the method returns for an unknown
		// condition type.
		PricingConditionTypeTO conditionTypeTO = null;
		
        // Only the current row of the result set is copied; the cursor is not advanced here.
        if (!res.db_empty_results_p(resultSet)) {
        	//Create transfer object
            conditionTypeTO = new PricingConditionTypeTO();
            // Application, usage and name come from the arguments rather than from the row.
            conditionTypeTO.application = application;
            conditionTypeTO.usage = usage;
            conditionTypeTO.name = name;
            // Each reader must match the type of the field it fills: char for code fields, string
            // for names and units, decimal for formula numbers and boolChar for the indicator
            // columns.
            conditionTypeTO.calculationType = resultSet.db_get_row_element_char(0);
            conditionTypeTO.scaleBaseType= resultSet.db_get_row_element_string(1);
            conditionTypeTO.conditionCategory = resultSet.db_get_row_element_char(2);
            conditionTypeTO.manualEntryFlag =resultSet.db_get_row_element_char(3);
            // The formula number is read as a decimal and narrowed with intValue, so a fraction
            // would be dropped, e.g. 3.7 would become 3.
            conditionTypeTO.groupConditionKeyFormulaNumber = resultSet.db_get_row_element_decimal(4,0).intValue();
            conditionTypeTO.scaleBaseUnit = resultSet.db_get_row_element_string(5);
            // Columns 6 to 8 are read with boolChar, while column 9, the structure condition, is
            // read as a plain char.
            conditionTypeTO.currencyConversion = resultSet.db_get_row_element_boolChar(6);
            conditionTypeTO.groupCondition = resultSet.db_get_row_element_boolChar(7);
            conditionTypeTO.invoiceList = resultSet.db_get_row_element_boolChar(8);
            conditionTypeTO.structureCondition = resultSet.db_get_row_element_char(9);
            conditionTypeTO.accrual = resultSet.db_get_row_element_boolChar(10);
            // Same decimal-to-int narrowing as column 4, here for the scale base formula number.
            conditionTypeTO.scaleBaseFormulaNumber = resultSet.db_get_row_element_decimal(11,0).intValue();
            conditionTypeTO.conditionClass = resultSet.db_get_row_element_char(12);
            conditionTypeTO.headerCondition = resultSet.db_get_row_element_boolChar(13);
            conditionTypeTO.itemCondition = resultSet.db_get_row_element_boolChar(14);
            conditionTypeTO.plusMinus = resultSet.db_get_row_element_char(15);
            conditionTypeTO.roundingRule = resultSet.db_get_row_element_char(16);
            // Columns 17 to 21 are the five change permissions for rate, value, conversion factor,
            // calculation type and deletion, each read with boolChar.
            conditionTypeTO.changeOfRateAllowed = resultSet.db_get_row_element_boolChar(17);
            conditionTypeTO.changeOfValueAllowed = resultSet.db_get_row_element_boolChar(18);
            conditionTypeTO.changeOfConversionFactorAllowed = resultSet.db_get_row_element_boolChar(19);
            conditionTypeTO.changeOfCalculationTypeAllowed = resultSet.db_get_row_element_boolChar(20);
            conditionTypeTO.deletionAllowed = resultSet.db_get_row_element_boolChar(21);
            conditionTypeTO.pricingDateFlag = resultSet.db_get_row_element_char(22);
            conditionTypeTO.scaleType = resultSet.db_get_row_element_char(23);
            conditionTypeTO.roundingDifferenceCalculationRequired = resultSet.db_get_row_element_boolChar(24);
            conditionTypeTO.interCompanyBilling = resultSet.db_get_row_element_boolChar(25);
            // variantCondition is filled from the indicatorConditionConfiguration column.
            conditionTypeTO.variantCondition = resultSet.db_get_row_element_boolChar(26);
            conditionTypeTO.quantityConversion = resultSet.db_get_row_element_char(27);
            // Data source and purpose use the string_nulls reader, unlike the plain string reader
            // used for columns 1 and 5.
            conditionTypeTO.dataSource = resultSet.db_get_row_element_string_nulls(28);
            conditionTypeTO.purposeName = resultSet.db_get_row_element_string_nulls(29);
            // conditionUpdate comes from CONDITION_UPDATE, whose column name is the same string as
            // INDICATOR_CONDITION_UPDATE.
            conditionTypeTO.conditionUpdate = resultSet.db_get_row_element_boolChar(30);
            conditionTypeTO.useHolidays = resultSet.db_get_row_element_boolChar(31);		

            // Releases the result set after the single row has been copied.
            resultSet.db_finish();
		}
        return conditionTypeTO;		
	}

	/**
	 * Returns all rate intervals of a pricing condition type. Note that the order of the result is not guaranteed
	 * consistent.
	 * @param application
	 * @param usage
	 * @param conditionTypeName
	 * @return list of PricingConditionLimitsTO
	 */
	@Override
	public List getLimits(String application, String usage, String conditionTypeName) {
		// Six columns, read below as indexes 0 to 5: calculation type, rate unit, lower limit,
		// upper limit, pricing unit and condition unit.
		final String[] projection = {ConditionTypePricingLimits.TABLE.getColumnName(ConditionTypePricingLimits.CALCULATION_TYPE), ConditionTypePricingLimits.TABLE.getColumnName(ConditionTypePricingLimits.RATE_UNIT),
				 ConditionTypePricingLimits.TABLE.getColumnName(ConditionTypePricingLimits.LOWER_LIMIT), ConditionTypePricingLimits.TABLE.getColumnName(ConditionTypePricingLimits.UPPER_LIMIT),
				 ConditionTypePricingLimits.TABLE.getColumnName(ConditionTypePricingLimits.CONDITION_PRICING_UNIT), ConditionTypePricingLimits.TABLE.getColumnName(ConditionTypePricingLimits.CONDITION_UNIT)};
		final String client = RuntimeInformation.getInstance().getUserInfo().getClient();
		// Same client, application and condition type filter as getPricingConditionType; usage
		// again does not restrict the rows.
		final sys_query_pair [] queryPair = {new sys_query_pair(ConditionTypePricingLimits.TABLE.getColumnName(ConditionTypePricingLimits.CLIENT), client),
				 new sys_query_pair(ConditionTypePricingLimits.TABLE.getColumnName(ConditionTypePricingLimits.APPLICATION), application),
				 new sys_query_pair(ConditionTypePricingLimits.TABLE.getColumnName(ConditionTypePricingLimits.CONDITION_TYPE), conditionTypeName)};
		final res resultSet = db.getDb().db_read_table(ConditionTypePricingLimits.TABLE.getTableName(), queryPair, projection);
		final List limits = new ArrayList();

		// With no rows the loop is skipped and an empty list, not null, is returned.
		if (!res.db_empty_results_p(resultSet)) {
			//Loop through results
			while (!resultSet.db_eof_p()) {
				// Application and condition type name are copied from the arguments; every other
				// field comes from the current row.
				final PricingConditionLimitsTO limitsTO = new PricingConditionLimitsTO();
				limitsTO.application = application;
				limitsTO.conditionType = conditionTypeName;
				limitsTO.calculationType = resultSet.db_get_row_element_char(0);
				// The rate unit column lands in conditionCurrency through the no-nulls reader.
				limitsTO.conditionCurrency = resultSet.db_get_row_element_string_no_nulls(1);
				// The limits and the pricing unit use the one-argument decimal reader, unlike the
				// two-argument form used for the formula numbers.
				limitsTO.lowerLimit =  resultSet.db_get_row_element_decimal(2);
				limitsTO.upperLimit =  resultSet.db_get_row_element_decimal(3);
				limitsTO.pricingUnit =  resultSet.db_get_row_element_decimal(4);
				// The condition unit column fills unifOfMeasurement.
				limitsTO.unifOfMeasurement =  resultSet.db_get_row_element_string(5);
				limits.add(limitsTO);
				// Moving to the next row is what eventually makes db_eof_p true and ends the loop.
				resultSet.db_next_row_p();
			}
			resultSet.db_finish();
		}
		// The list holds one transfer object per matching row.
		return limits;
	}

    /**
     * Database access structure for the pricingConditionType table in the database.
    */
    public static class DbPricingConditionType {
    	/**
    	 * The constants are logical column names; TABLE.getColumnName turns each one into the name
    	 * used in projections and filters.
    	 */
    	public static final String TABLE_ID = "pricingConditionType";
    	
        public static final String CLIENT = "client";
        public static final String APPLICATION = "application";
        public static final String CONDITION_TYPE = "conditionType";
        public static final String CALCULATION_TYPE = "calculationType";
        public static final String INDICATOR_SCALE_BASIS = "indicatorScaleBasis";
        public static final String CONDITION_CATEGORY = "conditionCategory";
        public static final String MANUAL_ENTRIES = "manualEntries";
        public static final String GROUP_CONDITION_KEY_FORMULA_NUMBER = "groupConditionKeyFormulaNumber";
        public static final String INDICATOR_SCALE_UNIT = "scaleUnit";
        public static final String INDICATOR_CURRENCY_CONVERSION = "indicatorCurrencyConversion";
        public static final String INDICATOR_GROUP_CONDITION = "indicatorGroupCondition";
        public static final String INDICATOR_INVOICE_LIST = "indicatorInvoiceList";
        public static final String INDICATOR_STRUCTURE_CONDITION = "indicatorStructureCondition";
        public static final String INDICATOR_ACCRUALS = "indicatorAccruals";
        /**
         * Same string as CONDITION_UPDATE below, so both constants resolve to one column.
         */
        public static final String INDICATOR_CONDITION_UPDATE = "indicatorConditionUpdate";
        public static final String SCALE_BASE_FORMULA_NUMBER = "scaleBaseFromulaNumber";
        public static final String CONDITION_CLASS = "conditionClass";
        public static final String INDICATOR_HEADER_CONDITION = "indicatorHeaderCondition";
        public static final String INDICATOR_ITEM_CONDITION = "indicatorItemCondition";
        public static final String CONDITION_AMOUNT_SIGN = "conditionAmountSign";
        public static final String ROUNDING_RULE = "roundingRule";
        public static final String SCALE_RATES_CHECKING_RULE = "scaleRatesCheckingRule";
        public static final String INDICATOR_CHANGE_OF_RATE = "indicatorChangeOfRate";
        public static final String INDICATOR_CHANGE_OF_VALUE = "indicatorChangeOfValue";
        public static final String INDICATOR_CHANGE_OF_CONVERSION_FACTOR = "indicatorChangeOfConversionFactor";
        public static final String INDICATOR_CHANGE_OF_CALCULATION_TYPE = "indicatorChangeOfCalculationType";
        public static final String INDICATOR_CHANGE_OF_DELETION = "indicatorChangeOfDeletion";
        public static final String PRICING_DATE = "pricingDate";
        public static final String SCALE_TYPE = "scaleType";
        public static final String INDICATOR_ROUNDING_DIFFERENCE_CALCULATION = "indicatorRoundingDifferenceCalculation";
        public static final String INDICATOR_CONDITION_INTER_COMPANY_BILLING = "indicatorConditionInterCompanyBilling";
        public static final String INDICATOR_CONDITION_CONFIGURATION = "indicatorConditionConfiguration";
        public static final String QUANTITY_CONVERSION = "quantityConversion";
        public static final String DATA_SOURCE = "dataSource";
        public static final String PURPOSE = "purpose";
        public static final String CONDITION_UPDATE = "indicatorConditionUpdate";
        public static final String USE_HOLIDAYS = "useHolidays";
        
    	/**
    	 * Resolved once, when this nested class is first initialized through an access to TABLE.
    	 */
    	public static final Table TABLE = PricingDatabase.DATABASE.getTable(TABLE_ID);
    }  
    
    /**
     * Database access structure for the conditionTypePricingLimits table in the database.
    */
    public static class ConditionTypePricingLimits {
    	/**
    	 * Logical names for the rate limits table, translated through TABLE.getColumnName in the
    	 * same way as those of DbPricingConditionType.
    	 */
    	public static final String TABLE_ID = "conditionTypePricingLimits";
    	
       	public static final String CLIENT = "client";
        public static final String APPLICATION = "application";
        public static final String CONDITION_TYPE = "conditionType";
        public static final String CALCULATION_TYPE = "calculationType";
        public static final String RATE_UNIT = "rateUnit";
        public static final String LOWER_LIMIT = "lowerLimit";
        public static final String UPPER_LIMIT = "upperLimit";
        public static final String CONDITION_PRICING_UNIT = "conditionPricingUnit";
        public static final String CONDITION_UNIT = "conditionUnit";

    	/**
    	 * Resolved once, on the first initialization of this nested class.
    	 */
    	public static final Table TABLE = PricingDatabase.DATABASE.getTable(TABLE_ID);
    }  
}
