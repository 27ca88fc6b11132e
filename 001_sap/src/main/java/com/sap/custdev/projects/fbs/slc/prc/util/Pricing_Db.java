/*
 * Reads pricing data through the Environment database handle: condition records filtered by caller
 * parameters, the whole customization table, and currency rate rows. loadConditionRecords uses
 * customization rows, passed in as inputParams and outputParams, to build its filters and output
 * columns. When a pricing currency was requested, it hands the loaded rows to
 * PricingUtil.conversionCalculator along with an exchange-rate query, and conversion builds its
 * rate table from that query. Empty results are signalled with EmptyQueryResultException rather
 * than an empty list.
 */
package com.sap.custdev.projects.fbs.slc.prc.util;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.prc.cache.ConditionTabRow;
import com.sap.custdev.projects.fbs.slc.prc.currency.CurrencyTabRow;
import com.sap.custdev.projects.fbs.slc.prc.customization.CustomizationTabRow;
import com.sap.custdev.projects.fbs.slc.util.IIPCConstants;
import com.sap.sxe.Environment;
import com.sap.sxe.db.db;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;
import com.sap.sxe.sys.exc.exc_database_error;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Pricing_Db implements IPrcInteractiveConstants {

	/**
	 * Transient, so it is not serialized with the object; it is set only in the constructor.
	 */
	private transient db objDb;

	private static final ILoggingHandle loc = LoggingServiceFactory
			.getLoggingHandle(Pricing_Db.class);

	/**
	 * Takes the database handle from Environment when the object is created, and every load method
	 * reads through it.
	 */
	public Pricing_Db() {
		if (objDb == null) {
			objDb = Environment.get_db();
		}
		loc.debugT("connection found ");
	}

	/**
	 * The method finds all the pricing Condition records for the passed
	 * parameters.
	 * 
	 * @param client -
	 *            current client
	 * @param pricingType
	 * @param conditionTableName
	 *            - name of the table to be read
	 * @param outputParams -
	 *            output parameters of the summary record.
	 * @param params
	 * @return - Array List of Condition record rows
	 * @throws EmptyQueryResultException
	 */
	public ArrayList loadConditionRecords(String client, String pricingType,
			String conditionTableName, ArrayList inputParams,
			ArrayList outputParams, String[] params)
			throws EmptyQueryResultException, PricingException {

		// Set when a PRICING_CURRENCY parameter arrives, which turns on conversion after the read.
		// strToCurrency holds the target currency.
		boolean strPricing_Currency_identifier = false;
		String strPricing_Date_for_Prc_Currency = "N";
		String strToCurrency = null;
		// Exchange-rate filter on KURST, later passed to conversionCalculator. It starts as "M"
		// and is replaced by an EXCHANGE_RATE_TYPE parameter if one is given.
		sys_query_pair query_exRate[] = new sys_query_pair[1];
		query_exRate[0] = new sys_query_pair(KURST, "M", "=");

		loc.debugT("inside loadConditionRecords method");
		// Returns null, not an empty list, when there is no handle or no inputParams.
		if (objDb != null && inputParams != null) {
			ArrayList arrqueryPair = new ArrayList();
			sys_query_pair objQueryPair = new sys_query_pair();

			loc.debugT("input parameter " + inputParams.size());
			// params[i] is the value for the customization row inputParams.get(i). params must not
			// be null here, because its length is read. Positions beyond params, null entries and
			// "*" add no filter.
			for (int i = 0; i < inputParams.size(); i++) {
				if (i < params.length) {
					if (params[i] != null) {
						loc.debugT("paramter[" + i + "] is :" + params[i]);
						if (!params[i].equals("*")) {
							CustomizationTabRow objCustomizationRecord = (CustomizationTabRow) inputParams
									.get(i);
							String value = null;
							// A comma-separated value adds one equality pair per part on the same
							// field. For example, "A,B" for field F adds F=A and F=B. Comma values
							// skip the special handling below for currency, rate type and date.
							if (params[i].indexOf(",") != -1) {
								String[] valArr = params[i].split(",");
								for (int k = 0; k < valArr.length; k++) {
									value = valArr[k];
									sys_query_pair[] query = new sys_query_pair[valArr.length];
									query[k] = new sys_query_pair(
											objCustomizationRecord
													.getStrPricingField(),
											value, "=");

									arrqueryPair.add(query[k]);
								}

							} else {
								loc.debugT("paramter["
										+ i
										+ "] is :"
										+ objCustomizationRecord
												.getStrPricingField());
								String columnName = objCustomizationRecord
										.getStrPricingField();
								// The currency parameter is not used as a column filter; it only
								// selects the conversion target.
								if (columnName.equals(PRICING_CURRENCY)) {
									strPricing_Currency_identifier = true;
									strToCurrency = params[i];
								} else if (columnName.equals(EXCHANGE_RATE_TYPE)) {
									query_exRate[0] = new sys_query_pair(KURST,
											params[i], "=");
								} else if (columnName.equals(PRICING_DATE)) {
									// The first eight characters serve as the yyyyMMdd date for
									// the exchange rate lookup, so the value must be at least
									// eight characters long or substring throws. The full value
									// selects the records valid at it.
									strPricing_Date_for_Prc_Currency = params[i]
											.substring(0, 8);
									sys_query_pair[] query = new sys_query_pair[2];
									query[0] = new sys_query_pair(TIMESTAMP_FROM,
											params[i], "<=");

									query[1] = new sys_query_pair(
											TIMESTAMP_TO, params[i], ">=");

									arrqueryPair.add(query[0]);
									arrqueryPair.add(query[1]);
								} else {
									// Any other field becomes an equality filter on that column.
									objQueryPair = new sys_query_pair(
											objCustomizationRecord
													.getStrPricingField(),
											params[i], "=");
									arrqueryPair.add(objQueryPair);
								}
							}
						}
					}
				}

			}

			loc.debugT("start: creating sys_query pair");
			// Copies the collected filters into the array form that db_read_table expects, keeping
			// the order in which they were added.
			sys_query_pair queryPair[] = new sys_query_pair[arrqueryPair.size()];
			for (int i = 0; i < arrqueryPair.size(); i++) {
				queryPair[i] = (sys_query_pair) arrqueryPair.get(i);
			}

			// The output columns are the pricing fields of outputParams, in order. Their positions
			// match the indexes later used with db_get_row_element_string.
			String[] outputArray = new String[outputParams.size()];
			for (int i = 0; i < outputArray.length; i++) {
				outputArray[i] = ((CustomizationTabRow) outputParams.get(i))
						.getStrPricingField();

			}
			try {
				res result = objDb.db_read_table(conditionTableName,
						queryPair, outputArray);
				// An empty result is reported by exception, so callers never get back an empty
				// list from this path.
				if (res.db_empty_results_p(result)) {
					loc.debugT("returning null resultset");
					throw new EmptyQueryResultException(IIPCConstants.rs,
							"IP104");
				}
				ArrayList tempArraylist = new ArrayList();
				ConditionTabRow objConditionTabRow = new ConditionTabRow();
				try {
				do {
					Map mapConditionTabRow = new HashMap();
					objConditionTabRow = new ConditionTabRow();
					String tempID = null;

					for (int i = 0; i < outputParams.size(); i++) {
						// The VARNUMH column, matched ignoring case, supplies the row id. Every
						// output column, including VARNUMH, also goes into the field map.
						if (outputArray[i].equalsIgnoreCase(VARNUMH)) {
							tempID = result.db_get_row_element_string(i);
							objConditionTabRow.setId(tempID);
						}
						mapConditionTabRow.put(outputArray[i], result
								.db_get_row_element_string(i));

					}
					// A row with no VARNUMH among the output columns is rejected with IP105.
					// Requesting VARNUMH is therefore required.
					if (tempID == null) {
						loc.errorT("no VARNUMH found for the record");
						throw new PricingException(IIPCConstants.rs, "IP105",
								objConditionTabRow);
					}
					objConditionTabRow.setFieldValueMap(tempID,
							mapConditionTabRow);
					tempArraylist.add(objConditionTabRow);
				} while (result.db_next_row_p());
				} finally {
				// The finally block releases the result set even when a row is rejected part-way
				// through.
				if (!res.db_empty_results_p(result)) {
					result.db_finish();
				}
				}
				// Conversion runs only after all rows are read. It uses the date prefix taken from
				// PRICING_DATE, or "N" if there was none, so that PricingUtil falls back to today.
				if (strPricing_Currency_identifier) {
					tempArraylist = PricingUtil.conversionCalculator(
							tempArraylist, strToCurrency, client,
							strPricing_Date_for_Prc_Currency, query_exRate);
				}

				return tempArraylist;
			} catch (exc_database_error ede) {
				// Database errors from the read are wrapped as PricingException IP106.
				throw new PricingException(IIPCConstants.rs, "IP106", ede);
			}
		}
		return null;

	}

	/**
	 * Retrieves all the customization parameters from the Customization Table.
	 * 
	 * @return ArrayList - Array list of customization table rows
	 * @throws EmptyQueryResultException
	 * @throws CustomizationDataException
	 */
	public ArrayList loadCustomizationRecords()
			throws EmptyQueryResultException, CustomizationDataException {
		ArrayList arrCustomTabRows = new ArrayList();
		CustomizationTabRow objCustomizationTabRow = null;
		res result = null;
		try {
			// Reads every row of the customization table with no filter.
			result = objDb.db_read_table(PRC_CUSTOM_TABLE);
		} catch (exc_database_error ede) {
			loc.errorT("error in accessing database");
			throw new CustomizationDataException(IIPCConstants.rs, "IP106", ede);
		}
		if (res.db_empty_results_p(result)) {
			loc.debugT("returning null resultset");
			// An empty table throws IP104, so a non-empty list is always returned.
			throw new EmptyQueryResultException(IIPCConstants.rs, "IP104");
		}
		loc.debugT("result is" + result.db_get_row_element_as_string(0));
		// Each column is looked up by name for every row. PARAMETERORDER is read as an int, and
		// the five flags are read as booleans.
		do {
			objCustomizationTabRow = new CustomizationTabRow(result
					.db_get_row_element_string(result
							.db_get_col_idx(MANDT)), result
					.db_get_row_element_string(result
							.db_get_col_idx(PRICINGTYPE)), result
					.db_get_row_element_string(result
							.db_get_col_idx(APINAME)), result
					.db_get_row_element_string(result
							.db_get_col_idx(TABLENAME)), result
					.db_get_row_element_string(result
							.db_get_col_idx(PRICINGFIELD)),
					result.db_get_row_element_string(result
							.db_get_col_idx(APIPARAMETER)), result
							.db_get_row_element_string(result
									.db_get_col_idx(PARAMETERDESC)), result
							.db_get_row_element_string(result
									.db_get_col_idx(DATATYPE)), result
							.db_get_row_element_string(result
									.db_get_col_idx(DEFAULTVALUE)), result
							.db_get_row_element_int(
									result.db_get_col_idx(PARAMETERORDER))
							.intValue(), result.db_get_row_element_bool(
							result.db_get_col_idx(ISMANDATORYFLAG))
							.booleanValue(), result.db_get_row_element_bool(
							result.db_get_col_idx(ISTABLEFIELD))
							.booleanValue(), result.db_get_row_element_bool(
							result.db_get_col_idx(ISINPUTFIELD))
							.booleanValue(), result.db_get_row_element_bool(
							result.db_get_col_idx(ISOUTPUTFIELD))
							.booleanValue(), result.db_get_row_element_bool(
							result.db_get_col_idx(ISSELECTIONFIELD))
							.booleanValue());
			arrCustomTabRows.add(objCustomizationTabRow);
		} while (result.db_next_row_p());
		// Only a non-empty result is finished. An empty one has already left the method through
		// the exception above.
		if (!res.db_empty_results_p(result)) {
			result.db_finish();
		}

		return arrCustomTabRows;
	}

	/**
	 * Retrieves all the currency parameters from the Currency Table.
	 * 
	 * @param query_exRate
	 * 
	 * @return ArrayList - Array list of currency table rows
	 * @throws EmptyQueryResultException
	 * @throws CustomizationDataException
	 * @throws PricingException
	 */
	public ArrayList loadCurrencyRecords(sys_query_pair[] query_exRate)

	throws EmptyQueryResultException, CustomizationDataException,
			PricingException {
		try {
			ArrayList arrCurrencyTabRows = new ArrayList();
			loc.debugT("in loadCurrencyRecords........");
			CurrencyTabRow objCurrencyTabRow = null;
			res result = null;

			try {
				// Reads only the currency rows that match the exchange-rate filter, for example
				// the KURST pair built in loadConditionRecords.
				result = objDb.db_read_table(PRC_CURRENCY_TABLE,
						query_exRate);
			} catch (exc_database_error ede) {
				loc.errorT("error in accessing database");
				throw new CustomizationDataException(IIPCConstants.rs,
						"IP106", ede);
			}
			if (res.db_empty_results_p(result)) {
				loc.debugT("returning null resultset");
				arrCurrencyTabRows = null;
				throw new EmptyQueryResultException(IIPCConstants.rs, "IP104");
			}
			loc.debugT("result is" + result.db_get_row_element_as_string(0));
			do {
				// Every currency field, including UKURS, is kept as a string. Any conversion to a
				// number is left to the code that consumes these rows.
				objCurrencyTabRow = new CurrencyTabRow(result
						.db_get_row_element_string(result
								.db_get_col_idx(MANDTCURRENCY)), result
						.db_get_row_element_string(result
								.db_get_col_idx(KURST)), result
						.db_get_row_element_string(result
								.db_get_col_idx(FCURR)), result
						.db_get_row_element_string(result
								.db_get_col_idx(TCURR)), result
						.db_get_row_element_string(result
								.db_get_col_idx(GDATU)), result
						.db_get_row_element_string(result
								.db_get_col_idx(UKURS)));

				arrCurrencyTabRows.add(objCurrencyTabRow);
			} while (result.db_next_row_p());
			if (!res.db_empty_results_p(result)) {
				result.db_finish();
			}

			return arrCurrencyTabRows;
		} catch (CustomizationDataException cde) {
			loc.errorT(" exception occurs ..." + cde.getMessage());
			throw new PricingException(IIPCConstants.rs, "IP106",
					"CurrencyTable", "loadCurrencyRecords", cde);

		} catch (EmptyQueryResultException eqre) {
			loc.errorT(" exception occurs ..." + eqre.getMessage());
			throw new PricingException(IIPCConstants.rs,
					"IP104", "CurrencyTable", "loadCurrencyRecords", eqre);
		}
	}

}
