/*
 * Looks up one pricing condition type in the local record database and turns the matching row into
 * a PricingConditionTypeTO, overriding the inherited lookup. getPricingConditionType names the
 * columns to read, filters on the current user's client, the application and the condition type
 * name, and then copies the row's values into the transfer object one field at a time in column
 * order. The requested usage is copied into the result but is not part of the filter. When no row
 * matches, the method returns null.
 */
package com.sap.spe.pricing.customizing.dao.advanced.localdb;

import com.sap.spe.pricing.customizing.to.PricingConditionTypeTO;
import com.sap.sxe.db.db;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;
import com.sap.vmc.runtime.RuntimeInformation;

/**
 * This class retrieves a Pricing Condition Type from the local record database.
 */
public class PricingConditionTypeDAOImpl extends com.sap.spe.pricing.customizing.dao.advanced.PricingConditionTypeDAOImpl {

	/**
	 * Retrieve the pricing condition type from the local database.
	 *
	 * @param application Application name
	 * @param usage The usage
	 * @param name The name of the pricing condition type
	 * @return The Pricing Condition type with the given parameters or null if not found
	 */
	@Override
	public PricingConditionTypeTO getPricingConditionType(String application, String usage, String name) {
	    // The position of each name here fixes the index it is read back from below, so adding,
	    // removing or reordering a column needs the same change in the read sequence; with 31
	    // columns, calculationType is index 0 and indicatorConditionUpdate is index 30.
	    String[] columns = { DbPricingConditionType.TABLE.getColumnName("calculationType"),
	                 DbPricingConditionType.TABLE.getColumnName("indicatorScaleBasis"),
	                          DbPricingConditionType.TABLE.getColumnName("conditionCategory"),
	                      DbPricingConditionType.TABLE.getColumnName("manualEntries"),
	                      DbPricingConditionType.TABLE.getColumnName("groupConditionKeyFormulaNumber"),
	                      DbPricingConditionType.TABLE.getColumnName("scaleUnit"),
	                      DbPricingConditionType.TABLE.getColumnName("indicatorCurrencyConversion"),
	                     DbPricingConditionType.TABLE.getColumnName("indicatorGroupCondition"),
	                     DbPricingConditionType.TABLE.getColumnName("indicatorInvoiceList"),
	                      DbPricingConditionType.TABLE.getColumnName("indicatorStructureCondition"),
	                      DbPricingConditionType.TABLE.getColumnName("indicatorAccruals"),
	                      DbPricingConditionType.TABLE.getColumnName("scaleBaseFromulaNumber"),
	                      DbPricingConditionType.TABLE.getColumnName("conditionClass"),
	                     DbPricingConditionType.TABLE.getColumnName("indicatorHeaderCondition"),
	                     DbPricingConditionType.TABLE.getColumnName("indicatorItemCondition"),
	                      DbPricingConditionType.TABLE.getColumnName("conditionAmountSign"),
	                      DbPricingConditionType.TABLE.getColumnName("roundingRule"),
	                    DbPricingConditionType.TABLE.getColumnName("indicatorChangeOfRate"),
	                    DbPricingConditionType.TABLE.getColumnName("indicatorChangeOfValue"),
	                    DbPricingConditionType.TABLE.getColumnName("indicatorChangeOfConversionFactor"),
	                    DbPricingConditionType.TABLE.getColumnName("indicatorChangeOfCalculationType"),
	                    DbPricingConditionType.TABLE.getColumnName("indicatorChangeOfDeletion"),
	                    DbPricingConditionType.TABLE.getColumnName("pricingDate"),
	            DbPricingConditionType.TABLE.getColumnName("scaleType"),
	          DbPricingConditionType.TABLE.getColumnName("indicatorRoundingDifferenceCalculation"),
	            DbPricingConditionType.TABLE.getColumnName("indicatorConditionInterCompanyBilling"),
	         DbPricingConditionType.TABLE.getColumnName("indicatorConditionConfiguration"),
	         DbPricingConditionType.TABLE.getColumnName("quantityConversion"),
            DbPricingConditionType.TABLE.getColumnName("dataSource"),
            DbPricingConditionType.TABLE.getColumnName("purpose"),
            DbPricingConditionType.TABLE.getColumnName("indicatorConditionUpdate")
	};

	    // The client comes from the runtime user information rather than from a parameter, so the
	    // same arguments can return different rows for users of different clients.
	    String client = RuntimeInformation.getInstance().getUserInfo().getClient();
	    sys_query_pair[] condition = {
	               new sys_query_pair(DbPricingConditionType.TABLE.getColumnName("client"), client),
	               new sys_query_pair(DbPricingConditionType.TABLE.getColumnName("application"), application),
	               new sys_query_pair(DbPricingConditionType.TABLE.getColumnName("conditionType"), name)
		};
		res resultSet = db.getDb().db_read_table(DbPricingConditionType.TABLE.getTableName(), condition,  columns);
		PricingConditionTypeTO pcm = null;
		// Only the row the result set is positioned on is read, with no loop, so if several rows
		// match, only that one fills the object; an empty result leaves pcm null and skips
		// db_finish.
		if (!res.db_empty_results_p(resultSet)) {
			pcm = new PricingConditionTypeTO();
	    	pcm.application = application;
	    	pcm.usage = usage;
	    	pcm.name = name;
	    // Starting at -1 lets each ++i yield the next column index, so the first read gets index
	    // 0, the second index 1, and so on, matching the columns array entry by entry.
	    int i = -1;
	  pcm.calculationType = resultSet.db_get_row_element_char(++i);
	  // indicatorScaleBasis, at index 1, is stored in scaleBaseType and read as a string.
	  pcm.scaleBaseType = resultSet.db_get_row_element_string(++i);
	  pcm.conditionCategory = resultSet.db_get_row_element_char(++i);
	  pcm.manualEntryFlag = resultSet.db_get_row_element_char(++i);
	  // Formula numbers are read as decimals with 0 as the second argument and turned into int by
	  // intValue, which drops any fractional part.
	  pcm.groupConditionKeyFormulaNumber = resultSet.db_get_row_element_decimal(++i,0).intValue();
	  pcm.scaleBaseUnit = resultSet.db_get_row_element_string(++i);
	  pcm.currencyConversion = resultSet.db_get_row_element_boolChar(++i);
	  pcm.groupCondition = resultSet.db_get_row_element_boolChar(++i);
	  pcm.invoiceList = resultSet.db_get_row_element_boolChar(++i);
	  pcm.structureCondition = resultSet.db_get_row_element_char(++i);
	  pcm.accrual = resultSet.db_get_row_element_boolChar(++i);
	  pcm.scaleBaseFormulaNumber = resultSet.db_get_row_element_decimal(++i,0).intValue();
	  pcm.conditionClass = resultSet.db_get_row_element_char(++i);
	  pcm.headerCondition = resultSet.db_get_row_element_boolChar(++i);
	  pcm.itemCondition = resultSet.db_get_row_element_boolChar(++i);
	  // Field and column names differ here: conditionAmountSign at index 15 fills plusMinus, and
	  // indicatorConditionConfiguration at index 26 fills variantCondition further down.
	  pcm.plusMinus = resultSet.db_get_row_element_char(++i);
	  pcm.roundingRule = resultSet.db_get_row_element_char(++i);
	  pcm.changeOfRateAllowed = resultSet.db_get_row_element_boolChar(++i);
	  pcm.changeOfValueAllowed = resultSet.db_get_row_element_boolChar(++i);
	  pcm.changeOfConversionFactorAllowed = resultSet.db_get_row_element_boolChar(++i);
	  pcm.changeOfCalculationTypeAllowed = resultSet.db_get_row_element_boolChar(++i);
	  pcm.deletionAllowed = resultSet.db_get_row_element_boolChar(++i);
	  pcm.pricingDateFlag = resultSet.db_get_row_element_char(++i);
	  pcm.scaleType = resultSet.db_get_row_element_char(++i);
	  pcm.roundingDifferenceCalculationRequired = resultSet.db_get_row_element_boolChar(++i);
	  pcm.interCompanyBilling = resultSet.db_get_row_element_boolChar(++i);
	  pcm.variantCondition = resultSet.db_get_row_element_boolChar(++i);
	  pcm.quantityConversion = resultSet.db_get_row_element_char(++i);
	  pcm.dataSource = resultSet.db_get_row_element_string_nulls(++i);
	  pcm.purposeName = resultSet.db_get_row_element_string_nulls(++i);
	  pcm.conditionUpdate = resultSet.db_get_row_element_boolChar(++i);

			// db_finish must come after the last column read; it is reached only when a row was
			// found.
			resultSet.db_finish();
		}

		// Null means no row matched the client, application and name.
		return pcm;
	}

}
