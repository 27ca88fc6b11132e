/*
 * Reads pricing procedure customizing from the pricing database for the current user's client:
 * procedure names, their language texts, the ordered steps of one procedure, and step texts keyed
 * by step and counter. Each public method builds a column list and a where list of column-value
 * pairs, then calls db_read_table. It then walks the result cursor row by row until end of file
 * and finishes it. The nested Db classes hold logical table and column ids, which are resolved
 * through the shared PricingDatabase table definitions to the physical names used in every query.
 */
package com.sap.spe.pricing.customizing.dao.advanced;

import com.sap.spe.base.database.Table;
import com.sap.spe.base.util.SystemInfo;
import com.sap.spe.pricing.customizing.dao.PricingDatabase;
import com.sap.spe.pricing.customizing.dao.PricingProcedureDAO;
import com.sap.spe.pricing.customizing.to.PricingProcedureTO;
import com.sap.spe.pricing.customizing.to.PricingStepTO;
import com.sap.spe.pricing.customizing.to.SubtotalLineKeyTO;
import com.sap.sxe.db.db;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;
import com.sap.vmc.runtime.RuntimeInformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PricingProcedureDAOImpl
	implements PricingProcedureDAO
{
	/**
	 * Returns the procedure names for the current client and the given application, in the order
	 * the result delivers them; with no rows it returns an empty array, not null.
	 */
	public String[] getAllProcedureNames(String application, String usage)
	{
		String[] columns = {
			DbPricingProcedure.TABLE.getColumnName(DbPricingProcedure.PROCEDURE)};
		// The client comes from the runtime user info, so each call sees only the rows of the
		// session's client.
		String client = RuntimeInformation.getInstance().getUserInfo().getClient();
		sys_query_pair[] whereCols = {
			new sys_query_pair(DbPricingProcedure.TABLE.getColumnName(DbPricingProcedure.CLIENT), client),
			new sys_query_pair(DbPricingProcedure.TABLE.getColumnName(DbPricingProcedure.APPLICATION), application)};
		res result = db.getDb().db_read_table(DbPricingProcedure.TABLE.getTableName(), whereCols, columns);
		List names = new ArrayList();
		// Only a non-empty result is walked and then finished; an empty one goes straight to the
		// array conversion.
		if (!res.db_empty_results_p(result)) {
			// Read the current row before advancing; calling db_next_row_p first would drop the
			// first row.
			while (!result.db_eof_p())
			{
				String procedureName = result.db_get_row_element_string_no_nulls(0);
				names.add(procedureName);
				result.db_next_row_p();
			}
			result.db_finish();
		}
		// Sizing the array to the list lets toArray fill it in place, so three names give a
		// String[3].
		String[] namesArray = new String[names.size()];
		names.toArray(namesArray);
		return namesArray;
	}
	
	/**
	 * Maps each procedure name to its description in the requested language for the current client
	 * and application; with no rows the map is empty.
	 */
	public Map getDescriptions(String application, String usage, String language)
	{
		String[] columns = {
			DbPricingProcedureDescription.TABLE.getColumnName(DbPricingProcedureDescription.PROCEDURE),
			DbPricingProcedureDescription.TABLE.getColumnName(DbPricingProcedureDescription.DESCRIPTION)};
		String client = RuntimeInformation.getInstance().getUserInfo().getClient();
		sys_query_pair[] whereCols = {
			new sys_query_pair(DbPricingProcedureDescription.TABLE.getColumnName(DbPricingProcedureDescription.CLIENT), client),
			new sys_query_pair(DbPricingProcedureDescription.TABLE.getColumnName(DbPricingProcedureDescription.LANGUAGE_KEY), language),
			new sys_query_pair(DbPricingProcedureDescription.TABLE.getColumnName(DbPricingProcedureDescription.APPLICATION), application)};
		res result = db.getDb().db_read_table(DbPricingProcedureDescription.TABLE.getTableName(), whereCols, columns);
		Map descriptionMap = new HashMap();
		if (!res.db_empty_results_p(result)) {
			while (!result.db_eof_p())
			{
				// The name uses the no-nulls getter, while the description is read with the plain
				// getter. HashMap put keeps the last row for a repeated name, so two rows for
				// procedure A leave only the later description.
				descriptionMap.put(result.db_get_row_element_string_no_nulls(0), result.db_get_row_element_string(1));
				result.db_next_row_p();
			}
			result.db_finish();
		}
		return descriptionMap;
	}
	
	/**
	 * Loads all steps of the named procedure into a PricingProcedureTO. It returns null when no
	 * row matches client, application and name, so callers must check for null.
	 */
	public PricingProcedureTO getPricingProcedure(String application, String usage, String name)
	{
		// The row getters below read by position, so index 0 is the step number and index 17 the
		// mandatory type; adding or reordering a column here means shifting those indexes too.
		String[] columns = {
			DbPricingStep.TABLE.getColumnName(DbPricingStep.STEP_NUMBER), 
			DbPricingStep.TABLE.getColumnName(DbPricingStep.CONDITION_COUNTER),
			DbPricingStep.TABLE.getColumnName(DbPricingStep.CONDITION_TYPE),
			DbPricingStep.TABLE.getColumnName(DbPricingStep.FROM_STEP),
			DbPricingStep.TABLE.getColumnName(DbPricingStep.TO_STEP),
			DbPricingStep.TABLE.getColumnName(DbPricingStep.INDICATOR_MANUALLY),
			DbPricingStep.TABLE.getColumnName(DbPricingStep.INDICATOR_SUBTOTAL),
			DbPricingStep.TABLE.getColumnName(DbPricingStep.INDICATOR_STATISTICAL),
			DbPricingStep.TABLE.getColumnName(DbPricingStep.INDICATOR_MANDATORY),
			DbPricingStep.TABLE.getColumnName(DbPricingStep.ACCOUNT_KEY),
			DbPricingStep.TABLE.getColumnName(DbPricingStep.ACCOUNT_KEY_ACCRUALS_AND_PROVISIONS),
			DbPricingStep.TABLE.getColumnName(DbPricingStep.REQUIREMENT_NUMBER),
			DbPricingStep.TABLE.getColumnName(DbPricingStep.CONDITION_BASE_FORMULA_NUMBER),
			DbPricingStep.TABLE.getColumnName(DbPricingStep.CONDITION_VALUE_FORMULA_NUMBER),
			DbPricingStep.TABLE.getColumnName(DbPricingStep.PRINT_ID_FOR_CONDITION_LINES),
			DbPricingStep.TABLE.getColumnName(DbPricingStep.USAGE),
			DbPricingStep.TABLE.getColumnName(DbPricingStep.AUTHORITY_LEVEL),
			DbPricingStep.TABLE.getColumnName(DbPricingStep.MANDATORY_TYPE)};
		String client = RuntimeInformation.getInstance().getUserInfo().getClient();
		sys_query_pair[] whereCols = {
			new sys_query_pair(DbPricingStep.TABLE.getColumnName(DbPricingStep.CLIENT), client),
			new sys_query_pair(DbPricingStep.TABLE.getColumnName(DbPricingStep.APPLICATION), application),
			new sys_query_pair(DbPricingStep.TABLE.getColumnName(DbPricingStep.PROCEDURE), name)};
		// Client, application and procedure are fixed by the where list, so the sort in effect
		// orders by step number, then counter. For example, step 10 counter 1 comes before step 10
		// counter 2, which comes before step 20, and the steps list keeps that order.
		String[] sortColumns = {DbPricingStep.TABLE.getColumnName(DbPricingStep.CLIENT), 
								DbPricingStep.TABLE.getColumnName(DbPricingStep.APPLICATION),
								DbPricingStep.TABLE.getColumnName(DbPricingStep.PROCEDURE),
								DbPricingStep.TABLE.getColumnName(DbPricingStep.STEP_NUMBER),
								DbPricingStep.TABLE.getColumnName(DbPricingStep.CONDITION_COUNTER)};
		res result = db.getDb().db_read_table(DbPricingStep.TABLE.getTableName(), whereCols, columns, sortColumns);
		PricingProcedureTO procedure = null;
		if (!res.db_empty_results_p(result)) {
			procedure = new PricingProcedureTO();
			// Application, usage and name are copied from the arguments, not read from the rows.
			procedure.application = application;
			procedure.usage = usage;
			procedure.name = name;
			// 70 is only the initial capacity; the list grows past it when a procedure has more
			// steps.
			procedure.steps = new ArrayList(70);
			while (!result.db_eof_p())
			{
				PricingStepTO step = new PricingStepTO();
				// Numeric columns are read as decimals and converted to int with intValue.
				step.stepNumber = result.db_get_row_element_decimal(0).intValue();
				step.counter = result.db_get_row_element_decimal(1).intValue();
				step.conditionType = result.db_get_row_element_string_nulls(2);
				step.fromStep = result.db_get_row_element_decimal(3).intValue();
				step.toStep = result.db_get_row_element_decimal(4).intValue();
				// Flags 5, 7 and 8 are read as booleans from char columns, while the subtotal flag
				// at 6 stays a raw char.
				step.manually = result.db_get_row_element_boolChar(5);
				step.subtotalFlag = result.db_get_row_element_char(6);
				step.statistical = result.db_get_row_element_boolChar(7);
				step.mandatory = result.db_get_row_element_boolChar(8);
				step.accountKey1 = result.db_get_row_element_string_nulls(9);
				step.accountKey2 = result.db_get_row_element_string_nulls(10);
				step.requirementNumber = result.db_get_row_element_decimal(11).intValue();
				step.baseFormulaNumber = result.db_get_row_element_decimal(12).intValue();
				step.valueFormulaNumber = result.db_get_row_element_decimal(13).intValue();
				step.printId = result.db_get_row_element_char(14);
				step.usage = result.db_get_row_element_string_nulls(15);
				// A step with no usage of its own takes the usage the caller passed in, so
				// step.usage is non-null whenever that argument is.
				if (step.usage == null) {
					step.usage = usage;
				}
				step.authorityLevel = result.db_get_row_element_decimal(16).intValue();
				step.mandatoryType = result.db_get_row_element_char(17);
				
				procedure.steps.add(step);
				
				result.db_next_row_p();
			}
			result.db_finish();
		}
		return procedure;
	}
	
	/**
	 * Maps a SubtotalLineKeyTO made of step number and counter to that step's description for the
	 * current client, application and procedure.
	 */
	public Map getSubtotalLineDescriptions(String application, String usage, String pricingProcedureName)
	{
		String[] columns = {
			DbPricingStepDescription.TABLE.getColumnName(DbPricingStepDescription.STEP_NUMBER),
			DbPricingStepDescription.TABLE.getColumnName(DbPricingStepDescription.CONDITION_COUNTER),
			DbPricingStepDescription.TABLE.getColumnName(DbPricingStepDescription.DESCRIPTION)};
		String client = RuntimeInformation.getInstance().getUserInfo().getClient();
		// The language comes from SystemInfo rather than from a parameter, so the result follows
		// the active language setting.
		String language = SystemInfo.getActiveLanguage();
		sys_query_pair[] whereCols = {
			new sys_query_pair(DbPricingStepDescription.TABLE.getColumnName(DbPricingStepDescription.CLIENT), client),
			new sys_query_pair(DbPricingStepDescription.TABLE.getColumnName(DbPricingStepDescription.LANGUAGE_KEY), language),
			new sys_query_pair(DbPricingStepDescription.TABLE.getColumnName(DbPricingStepDescription.APPLICATION), application),
			new sys_query_pair(DbPricingStepDescription.TABLE.getColumnName(DbPricingStepDescription.PROCEDURE), pricingProcedureName)};
		res result = db.getDb().db_read_table(DbPricingStepDescription.TABLE.getTableName(), whereCols, columns);
		Map descriptionMap = new HashMap();
		if (!res.db_empty_results_p(result)) {
			while (!result.db_eof_p())
			{
				// A new key object is built for each row; a lookup with another key instance finds
				// the entry only if SubtotalLineKeyTO compares stepNumber and counter in equals
				// and hashCode.
				SubtotalLineKeyTO key = new SubtotalLineKeyTO();
				key.stepNumber = result.db_get_row_element_decimal(0).intValue();
				key.counter = result.db_get_row_element_decimal(1).intValue();
				descriptionMap.put(key, result.db_get_row_element_string(2));
				result.db_next_row_p();
			}
			result.db_finish();
		}
		return descriptionMap;
	}
	
	/**
	 * Logical ids for the procedure header table; the column constants are passed through TABLE to
	 * get the physical column names used in queries.
	 */
	static public class DbPricingProcedure {
		public static final String TABLE_ID = "pricingProcedure";
		public static final String CLIENT = "client";
		public static final String APPLICATION = "application";
		public static final String PROCEDURE = "procedure";
		public static final String INDICATOR_EXCLUSION = "indicatorExclusion";
		
		/**
		 * Resolved once, when the nested class is initialized, from the shared PricingDatabase
		 * definition.
		 */
		public static final  Table TABLE = PricingDatabase.DATABASE.getTable(TABLE_ID);
	}
	
	/**
	 * Ids for the language-dependent procedure text table read by getDescriptions.
	 */
	static public class DbPricingProcedureDescription {
		public static final String TABLE_ID = "conditionProcedureDescription";
		public static final String CLIENT = "client";
		public static final String LANGUAGE_KEY = "languageKey";
		public static final String APPLICATION = "application";
		public static final String PROCEDURE = "procedure";
		public static final String DESCRIPTION = "description";
		
		public static final  Table TABLE = PricingDatabase.DATABASE.getTable(TABLE_ID);
	}
	
	/**
	 * Ids for the step table read by getPricingProcedure; FROM_STEP and TO_STEP map to the
	 * percentage-condition step range columns.
	 */
	static public class DbPricingStep {
		public static final String TABLE_ID = "pricingStep";
		public static final String CLIENT = "client";
		public static final String APPLICATION = "application";
		public static final String PROCEDURE = "procedure";
		public static final String STEP_NUMBER = "stepNumber";
		public static final String CONDITION_COUNTER = "conditionCounter";
		public static final String CONDITION_TYPE = "conditionType";
		public static final String USAGE = "usage";
		public static final String FROM_STEP = "percentageConditionFromStep";
		public static final String TO_STEP = "percentageConditionToStep";
		public static final String INDICATOR_MANUALLY = "indicatorManually";
		public static final String REQUIREMENT_NUMBER = "requirementNumber";
		public static final String INDICATOR_SUBTOTAL = "indicatorSubtotal";
		public static final String INDICATOR_STATISTICAL = "indicatorStatistical";
		public static final String CONDITION_VALUE_FORMULA_NUMBER = "conditionValueFormulaNumber";
		public static final String CONDITION_BASE_FORMULA_NUMBER = "conditionBaseFormulaNumber";
		public static final String ACCOUNT_KEY = "accountKey";
		public static final String ACCOUNT_KEY_ACCRUALS_AND_PROVISIONS = "accountKeyAccrualsAndProvisions";
		public static final String PRINT_ID_FOR_CONDITION_LINES = "printIDForConditionLines";
		public static final String INDICATOR_MANDATORY = "indicatorMandatory";
		public static final String AUTHORITY_LEVEL = "authorityLevel";
		public static final String MANDATORY_TYPE = "mandatoryType";
		
		public static final  Table TABLE = PricingDatabase.DATABASE.getTable(TABLE_ID);
	}
	
	/**
	 * Ids for the step text table read by getSubtotalLineDescriptions, which filters it by client,
	 * language, application and procedure.
	 */
	static public class DbPricingStepDescription {
		public static final String TABLE_ID = "pricingStepDescriptpion";
		public static final String CLIENT = "client";
		public static final String LANGUAGE_KEY = "languageKey";
		public static final String APPLICATION = "application";
		public static final String PROCEDURE = "procedure";
		public static final String STEP_NUMBER = "stepNumber";
		public static final String CONDITION_COUNTER = "conditionCounter";
		public static final String DESCRIPTION = "description";
		
		public static final  Table TABLE = PricingDatabase.DATABASE.getTable(TABLE_ID);
	}
}
