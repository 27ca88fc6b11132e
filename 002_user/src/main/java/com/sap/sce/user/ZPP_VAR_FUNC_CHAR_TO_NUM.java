/*
 * Reads each matched characteristic's text value, decides whether it is a plain decimal or a whole
 * number plus a fraction, and writes numeric, formatted decimal, nearest-fraction and
 * unit-converted text outputs to other characteristics of the same instance. execute drives
 * everything. It resolves a country code, then scans the VC_FORMAT_CONV table for rows keyed by
 * characteristic name, class text and C2N, and hands each row's columns to the helpers. Parsing
 * and formatting all read the country field, so it must be set before any helper runs, and the
 * exactFound field collects exact fraction-table hits across the whole call. Two status values sum
 * up the run: one is passed back through args and one is set on the instance.
 */
package com.sap.sce.user;

import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.EalSession;
import com.sap.sce.front.base.Instance;
import com.sap.sce.kbrt.imp.kb_table_imp;
import com.sap.sce.kbrt.kb;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_cstic_seq;
import com.sap.spe.base.logging.UserexitLogger;
import com.sap.sxe.sys.SAPLocale;
import com.sap.sxe.sys.language;
import com.sap.sxe.sys.seq.vector;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Convert Float from Char to Numeric
 */
public class ZPP_VAR_FUNC_CHAR_TO_NUM implements sce_user_fn {

	/** the serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** Logger for user exit logging */
	private static UserexitLogger userexitlogger = new UserexitLogger(ZPP_VAR_FUNC_CHAR_TO_NUM.class);

	/** Country */
	private String country;
	/** Exact found in fraction */
	private int exactFound;

	/**
	 * Integer part of every DecimalFormat pattern built here. The '#' digits add no leading zeros,
	 * so 0.5 at precision 2 formats as ".5", while 0 still formats as "0".
	 */
	public static final String DF_FORMAT_SYMBOL = "#####";
	public static final String DF_FORMAT_SYMBOL_SINGLE = "#";
	public static final String FOUND = "FOUND";
	public static final String NOT_FOUND = "NOT_FOUND";
	/**
	 * Configuration table scanned by execute. Column 0 holds a characteristic name, column 1 a
	 * class text, column 2 a conversion type, and columns 3 to 16 the settings read into the vc*
	 * locals.
	 */
	public static final String MAIN_TABLE_NAME = "VC_FORMAT_CONV";
	/**
	 * Status written through args: N at the start of execute, then whatever setCharToNumExecuted
	 * decides after each matched value.
	 */
	public static final String VC_CHAR_TO_NUM_EXECUTED = "VC_CHAR_TO_NUM_EXECUTED";
	private static final String DOT = ".";
	private static final String YES = "Y";
	private static final String NO = "N";
	/**
	 * Conversion table whose rows hold the input UOM, the output UOM and a numeric factor in
	 * columns 0 to 2; getWholeValue reads it.
	 */
	private static final String VC_UOM_CONV_FACTOR = "VC_UOM_CONV_FACTOR";
	/**
	 * Instance characteristic that exactMatchCheck sets to Y, W or N from the exactFound and
	 * resultCount tallies.
	 */
	private static final String VC_NUM_TO_FRAC_EXACT_MATCH = "VC_NUM_TO_FRAC_EXACT_MATCH";
	private static final String W = "W";
	/**
	 * Prefix of the fraction tables. buildFractionTableName appends a truncated precision, so 16.0
	 * gives VC_NUM_TO_FRAC_16.
	 */
	private static final String VC_NUM_TO_FRAC = "VC_NUM_TO_FRAC_";
	/**
	 * A target characteristic name equal to this value means the output is not written; both
	 * setValue overloads and several callers test for it.
	 */
	private static final String NINETYNINE = "99";
	/**
	 * Text that column 2 of VC_FORMAT_CONV must hold for a row to apply.
	 */
	private static final Object C2N = "C2N";
	private static final String VC_CHAR_TO_NUM = "VC_CHAR_TO_NUM";
	public static final String VC_NUM_TO_CHAR = "VC_NUM_TO_CHAR";
	/**
	 * Column 4 values that choose the branch in getWholeValue, compared after trim and ignoring
	 * case. Any other value leaves the input unconverted and writes no metric output.
	 */
	private static final String IMPERIAL = "I";
	private static final String METRIC = "M";
	private static final String US = "US";
	private static final String FRANCE = "FR";
	private static final String CANADA = "CA";
	private static final String GERMAN = "DE";
	private static final String ITALIAN = "IT";
	/**
	 * Fraction-table entries that concatRealFraction treats as a whole number: the whole part is
	 * replaced by the rounded value and the fraction is dropped.
	 */
	private static final String ONE = "1";
	private static final Object ZERO = "0";
	private static final String NOVALUE = "";

	/**
	 * Processes every characteristic of the instance against every VC_FORMAT_CONV row and always
	 * returns true. An error inside one matched row writes 0.0 to that row's numeric target and
	 * the loop moves on; errors elsewhere are only logged. The counters live for one call, but
	 * country stays on the object between calls and is reassigned only when a session language is
	 * found or it is still null.
	 */
	@Override
	public boolean execute(fn_args args, Object unusedArg) {

		// initializing counters
		int size = 0;
		int resultCount = 0;
		int flagForOutputSetting = 0;
		int namelistCount = 0;
		// exactFound is a field that fractionLogic also increments, so it must be cleared here
		// before any row is processed.
		exactFound = 0;

		userexitlogger.writeLogError("MTD_E_0070 CHAR_TO_NUM - Execution Started....");

		try {

			ddb_inst inst = args.get_instance();
			kb kb = scelib.get_kb(inst);

			// String list to collect the matched characteristic names
			List<String> namelist = new ArrayList<String>();

			// String list to collect the matched class names
			List<String> classlist = new ArrayList<String>();

			// Creating a sequence to collect all the instance cstics to start collecting data
			// from this sequence
			kb_cstic_seq instCsticsSequence = inst.ddb_get_inst_cstics();
			Enumeration inst_cstics_enum = instCsticsSequence.elements();

			// Obtain CPE instance and then to it's config to deliver sales language
			OrchestratedInstance orchInst = inst.ddb_get_orch_inst();
			Instance firstInstance = null;
			Config config = null;
			EalSession session = null;
			language language = null;

			// Country comes from the session language's string form, but only when every link is
			// non-null: orchestrated instance, first shared instance, config, session and
			// language.
			if (orchInst != null) {
				firstInstance = orchInst.getFirstSharedInstance();
				userexitlogger.writeLogError("firstInstance :" + firstInstance);
				if (firstInstance != null) {
					config = firstInstance.getConfig();
					userexitlogger.writeLogError("config :" + config);
					if (config != null) {
						session = config.getSession();
						userexitlogger.writeLogError("session :" + session);
						if (session != null) {
							language = session.getLanguage();
							userexitlogger.writeLogError("language :" + language);
							if (language != null)
								this.country = language.toString();
						}
					}
				}

			}

			// Fallback when no session language was found on this or an earlier call. It must run
			// before the loop because getNumberFormat, convertToOriginalLocale and
			// thousandsRepresentation all read country.
			if (this.country == null) {

				// Getting Session Language
				SAPLocale locale = new SAPLocale();
				this.country = locale.getCountry();
			}

			// Starts as N so the flag is defined even when no row matches or every matched row
			// fails before setCharToNumExecuted.
			args.set_value(VC_CHAR_TO_NUM_EXECUTED, NO);
			Object result = null;
			int forChekingCount = 0;
			int rowCount = 0;

			// Outer loop over characteristics. For each one the whole VC_FORMAT_CONV table is
			// fetched and scanned, so a characteristic matching several rows is processed once per
			// row.
			while (inst_cstics_enum.hasMoreElements()) {
				Object instCstic = inst_cstics_enum.nextElement();
				kb_cstic kbCstic = (kb_cstic) instCstic;
				String characteristicName = kbCstic.kb_get_cstic_ext_form();
				String className = kbCstic.kb_get_founding_type().expl_get_text();
				
				// converting kb_table to kb_table_imp
				kb_table_imp kbMainTable = (kb_table_imp) kb.kb_get_table(MAIN_TABLE_NAME);
				
				// Collecting VC_FORMAT_CONV table as Vector
				vector rows = kbMainTable.kb_get_rows();
				Enumeration rowsEnumeration = rows.elements();

				//iterating all rows of main table
				while (rowsEnumeration.hasMoreElements()) {
					rowCount++;
					vector row = (vector) rowsEnumeration.nextElement();

					// A row applies only when its name, conversion type and class text all equal
					// this characteristic's, compared as exact strings.
					if (row.elementAt(0).toString().equals(characteristicName) && row.elementAt(2).toString().equals(C2N)
							&& row.elementAt(1).toString().equals(className)) {

						namelist.add(characteristicName);
						classlist.add(className);
						namelistCount++;
						result = row;

						List<String> tableList = null;

						// A characteristic without a value is skipped entirely and counts toward
						// neither size nor the flag.
						String characteristicStringVal = scelib.get_value(inst, characteristicName);
						if (characteristicStringVal != null) {
							// size and flagForOutputSetting rise on the same path, so
							// setCharToNumExecuted sees them equal after each completed row. An
							// exception before that call leaves the previous status in place.
							size++;
							tableList = new ArrayList<String>();
							List<String> fractionList = new ArrayList<String>();

							tableList.clear();
							fractionList.clear();

							// Finding Decimal or Fraction Value
							String decimalOrFraction = decimalOrFractionFinder(characteristicStringVal);

							// The matched row is copied into tableList as strings so its columns
							// can be read by index below.
							vector resultRow = (vector) result;
							Enumeration resultRowEnumeration = resultRow.elements();

							while (resultRowEnumeration.hasMoreElements()) {
								Object element = resultRowEnumeration.nextElement();
								tableList.add(element.toString());
							}

							if (!tableList.isEmpty()) {
								try {

								flagForOutputSetting++;
								String vcClassName = tableList.get(1).toString();
								String vcConversionType = tableList.get(2).toString();
								String vcInputUom = tableList.get(3).toString();
								String vcIpUomFormat = tableList.get(4).toString();
								String vcActOpNumericChar = tableList.get(5).toString();
								// Precisions are parsed as doubles and later truncated to int. A
								// non-numeric cell throws and lands in the catch below, which
								// writes zero to the numeric target.
								double vcDecimalPrecisionOpChar = Double.parseDouble(tableList.get(6).toString());
								String vcSpace1 = tableList.get(7).toString();
								String vcActOpCharImperialDec = tableList.get(8).toString();
								double vcFractionPrecisionOpChar = Double.parseDouble(tableList.get(9).toString());
								String vcSpace2 = tableList.get(10).toString();
								String vcActOpCharImperialFrac = tableList.get(11).toString();
								String vcOutputUom = tableList.get(12).toString();
								String vcOpUomFormat = tableList.get(13).toString();
								double vcMetDecPrecisionOpChar = Double.parseDouble(tableList.get(14).toString());
								String vcSpace3 = tableList.get(15).toString();
								String vcActOpCharMetricDec = tableList.get(16).toString();

								// decimalOrFractionFinder returns "decimal" only for text made
								// entirely of digits, '.' and ','. Anything else, such as "3 1/2",
								// takes the fraction branch.
								if (decimalOrFraction.equals("decimal")) {

									// this string to double value conversion should be locale based

									double wholeInputValue = 0.0;
									// converting kb_table to kb_table_imp
									kb_table_imp kbTableUom = (kb_table_imp) kb.kb_get_table(VC_UOM_CONV_FACTOR);

									// Parsed with the country's number format: for FR "6,78" gives
									// 6.78, while US treats ',' as grouping, so "6,78" gives 678.
									double inputLocaleValue = convertStringToDouble(characteristicStringVal);
									// Double.toString always uses '.' as the decimal mark, which
									// matches the Locale.ROOT parse in getWholeValue.
									String inputLocaleChar = Double.toString(inputLocaleValue);
									wholeInputValue = inputLocaleValue;
									String wholeInputValueChar = Double.toString(wholeInputValue);

									String fraction = "";
									String outputCharConcatMetric = "";
									// resultCount counts rows that reach a fraction lookup;
									// exactMatchCheck compares it with exactFound.
									resultCount++;

									// INFEED - Input - in Metric/Imperial
									// BUISNESS RULE - to get value the LOCALE of the values as defined below will
									// be used.
									// For France: 6,78
									// For US: 6.78

									if (!vcActOpNumericChar.equals(null) && !vcActOpNumericChar.equals(NINETYNINE))
										setValue(inst, vcActOpNumericChar, wholeInputValue);

									// converting the decimal precision to desired
									String truncatedOutput = decimalFormatMethod(vcDecimalPrecisionOpChar, wholeInputValue);

									// BUSINESS RULE - converting to output locale to the desired country
									outputCharConcatMetric = convertToOriginalLocale(truncatedOutput);

									// BUSINESS RULE - desired thousands representation
									outputCharConcatMetric = thousandsRepresentation(outputCharConcatMetric, this.country);

									// BUILDING_SPACE
									outputCharConcatMetric = spaceBuilt(outputCharConcatMetric, vcSpace1);

									// Passing alternate characteristic - decimal value in metric as input
									if (!vcActOpCharImperialDec.equals(null) && !vcActOpCharImperialDec.equals(NINETYNINE)) {
										// For FR with precision 1 and space flag Y, 1234.5 becomes
										// "1234.5", then "1234,5", then "1.234,5", and is written
										// as " 1.234,5".
										setValue(inst, vcActOpCharImperialDec, outputCharConcatMetric);
									}

									// Converting the input value with the UOM conversion factor
									double inputValueForFraction = getWholeValue(kbTableUom, vcIpUomFormat, vcInputUom, vcOutputUom,
											inst, inputLocaleChar, vcActOpCharMetricDec, vcMetDecPrecisionOpChar, vcSpace3);

									// inputValueForFraction holds the converted value only for an
									// M input format; for any other format it is the input itself.
									// fractionLogic takes the fractional part from
									// wholeInputValueChar and the whole part from
									// inputValueForFraction, and the table comes from column 9,
									// e.g. 16 gives VC_NUM_TO_FRAC_16.
									String fractionTableName = buildFractionTableName(vcFractionPrecisionOpChar);
									kb_table_imp kbTableFraction = (kb_table_imp) kb.kb_get_table(fractionTableName);

									// setting the fraction output characteristic
									fractionLogic(inst, kbTableFraction, wholeInputValueChar, inputValueForFraction,
											vcActOpCharImperialFrac, vcSpace2);

								} else {

									// fractionSplit and realSplit turn text such as "3 1/2" into
									// "1/2" and 3. Text with any character other than digits, '/',
									// ' ' or ',' makes realSplit throw, so the catch writes 0.0 to
									// the numeric target.
									String fractionSplit = fractionSplit(characteristicStringVal);

									int realSplit = realSplit(characteristicStringVal);

									String realChar = Integer.toString(realSplit);
									realChar = thousandsRepresentation(realChar, this.country);
									// realChar keeps the fraction text as the user typed it, so
									// "1,234 1/2" under US comes out as "1,234 1/2" again after
									// grouping.
									realChar = realChar + " " + fractionSplit;

									vector rowresultFraction = null;
									Object resultFraction = null;

									// The table is chosen by the fraction's own denominator, so
									// "1/2" gives VC_NUM_TO_FRAC_2. When no such table exists, it
									// falls back to the column 9 precision.
									String fractionTableName = buildFractionTableName(Double.parseDouble(denominatorFraction(fractionSplit)));
									kb_table_imp kbTableFraction = (kb_table_imp) kb.kb_get_table(fractionTableName);

									if (kbTableFraction == null) {
										fractionTableName = buildFractionTableName(vcFractionPrecisionOpChar);
										kbTableFraction = (kb_table_imp) kb.kb_get_table(fractionTableName);
									}

									// adding the leading space if configured
									String characteristicStringValSpc = spaceBuilt(realChar.trim(), vcSpace2);

									// The fraction text is written back as entered, apart from
									// thousands grouping and the optional leading space.
									if (!vcActOpCharImperialFrac.equals(null) && !vcActOpCharImperialFrac.equals(NINETYNINE)) {
										setValue(inst, vcActOpCharImperialFrac, characteristicStringValSpc);
									}

									// Collecting VC_NUM_TO_FRAC table as Vector
									vector rowss = kbTableFraction.kb_get_rows();
									Enumeration rowssEnumeration = rowss.elements();

									while (rowssEnumeration.hasMoreElements()) {
										vector fractionRow = (vector) rowssEnumeration.nextElement();

										// Rows match on column 1, the fraction text, as an exact
										// string after trim; when several match, the last one
										// wins.
										if (fractionRow.elementAt(1).toString().equals(fractionSplit.trim())) {
											resultFraction = fractionRow;
										}
									}

									// With no matching row, the numeric, decimal and metric
									// targets stay untouched and resultCount is not raised.
									if (resultFraction != null) {
										resultCount++;
										rowresultFraction = (vector) resultFraction;
										Enumeration rowEnumeration = rowresultFraction.elements();
		
										while (rowEnumeration.hasMoreElements()) {
											Object element = rowEnumeration.nextElement();
											fractionList.add(element.toString());
										}
	
										// Column 0 holds the decimal equivalent, so "3 1/2" with a
										// row of 0.5 and 1/2 gives 3.5.
										String decimalFromFractionTable = fractionList.get(0).toString();
										double wholeValue = realDecimalConcat(realSplit, decimalFromFractionTable);
	
										String wholeInputValueChar = Double.toString(wholeValue);
										// converting kb_table to kb_table_imp
										kb_table_imp kbTableUom = (kb_table_imp) kb.kb_get_table(VC_UOM_CONV_FACTOR);
										// The numeric target receives this return value, which is
										// converted only for an M input format.
										wholeValue = getWholeValue(kbTableUom, vcIpUomFormat, vcInputUom, vcOutputUom, inst,
												wholeInputValueChar, vcActOpCharMetricDec, vcMetDecPrecisionOpChar, vcSpace3);
	
										if (!vcActOpNumericChar.equals(null) && !vcActOpNumericChar.equals(NINETYNINE))
											setValue(inst, vcActOpNumericChar, wholeValue);
	
										String output_char_concat_imperial = decimalFormatMethod(vcDecimalPrecisionOpChar, wholeValue);
	
										// BUSINESS RULE - changing to output locale to the desired country
										output_char_concat_imperial = convertToOriginalLocale(output_char_concat_imperial);
	
										// BUSINESS RULE - desired thousands representation
										output_char_concat_imperial = thousandsRepresentation(output_char_concat_imperial, this.country);
	
										// building space
										output_char_concat_imperial = spaceBuilt(output_char_concat_imperial, vcSpace1);
	
										if (!vcActOpCharImperialDec.equals(null) && !vcActOpCharImperialDec.equals(NINETYNINE)) {
											setValue(inst, vcActOpCharImperialDec, output_char_concat_imperial);
										}
	
										// Each exact table hit in this branch counts once; in the
										// decimal branch fractionLogic raises exactFound instead.
										exactFound++;
	
									}

								}

								// check if there are exact matched in fraction
								exactMatchCheck(exactFound, resultCount, inst, VC_NUM_TO_FRAC_EXACT_MATCH);
								// Both status values are rewritten after each matched row, so the
								// last row processed in this call decides them. The tallies are
								// cumulative, so two rows with one exact hit give W.
								setCharToNumExecuted(args, size, flagForOutputSetting);

							} catch (Exception e) {
								// A failure inside one row is contained here, so the remaining
								// characteristics are still processed.
								userexitlogger.writeLogError("Exception Handled Inside Loop = " + e.getMessage());
	
								// Column 5 is read again because the try-block locals are out of
								// scope here; a name of "99" means nothing is written.
								String vcActOpNumericChar = tableList.get(5).toString();
								userexitlogger.writeLogError(
										"####Exception Occured #### Setting the value of VC Act Op Numeric Char:"
												+ vcActOpNumericChar + " as Zero");
								setValue(inst, vcActOpNumericChar, 0.0);
							}
						}
					}
				}
				}
			}

			// Resetting counters and values

			resultCount = 0;
			size = 0;
			String vcActOpCharImperialDec = NOVALUE;
			String vcActOpCharImperialFrac = NOVALUE;
			String vcActOpCharMetricDec = NOVALUE;
			String vcActOpNumericChar = NOVALUE;
			String vcClassName = NOVALUE;
			double vcDecimalPrecisionOpChar = 0;
			double vcFractionPrecisionOpChar = 0;
			String vcInputUom = NOVALUE;
			String vcIpUomFormat = NOVALUE;
			String vcOpUomFormat = NOVALUE;
			String vcOutputUom = NOVALUE;
			String vcSpace1 = NOVALUE;
			String vcSpace2 = NOVALUE;
			String s = "";

		} catch (Exception e) {
			userexitlogger.writeLogError("Exception :" + e.getMessage() + " & Cause = " + e.getCause()
					+ "&String message =" + e.toString());
		}

		// Returns true in every case, even after an exception outside the per-row try has been
		// logged and swallowed.
		return true;
	}

	/**
	 * Writes the whole-plus-fraction text for a decimal input. The fractional part is looked up in
	 * column 0 of the fraction table as exact Double.toString text; a hit uses that row's column
	 * 1, otherwise getFractionFromDifference picks the nearest entry. The whole part is the floor
	 * of inputValueForFraction, grouped by thousandsRepresentation.
	 */
	private void fractionLogic(ddb_inst inst, kb_table_imp kbTableFraction, String wholeInputValueChar,
			double inputValueForFraction, String vcActOpCharImperialFrac, String vcSpace2) throws ParseException {

		List<String> fractionList = new ArrayList<String>();

		if (!vcActOpCharImperialFrac.equals(null) && !vcActOpCharImperialFrac.equals(NINETYNINE)
				&& !wholeInputValueChar.equals(null)) {
			Object resultFraction = null;
			vector rowresultFraction = null;

			vector rowsFraction = kbTableFraction.kb_get_rows();
			Enumeration rowsFractionEnumeration = rowsFraction.elements();

			// Only the part after the integer is used, so "2.5" gives the key "0.5". Binary
			// rounding can prevent an exact match: 2.3 yields "0.2999999999999998" and falls
			// through to the nearest-entry search.
			double decimalSplit = decimalSplit(wholeInputValueChar);
			String decimalValChar = Double.toString(decimalSplit);

			while (rowsFractionEnumeration.hasMoreElements()) {
				vector row = (vector) rowsFractionEnumeration.nextElement();

				// Column 0 must hold exactly the Double.toString form, so a cell of "0.50" never
				// equals "0.5". Each matching row raises exactFound.
				if (row.elementAt(0).toString().equals(decimalValChar)) {
					resultFraction = row;
					exactFound++;
				}
			}

			// if result was found in fraction table then set the result as real and
			// fraction value found in table.
			String fractionReal = "";
			// Floor rounds toward negative infinity, so the whole part of 2.9 is 2 and the
			// fraction must supply the rest.
			double real = (int) Math.floor(inputValueForFraction);
			int real_int = (int) real;
			fractionReal = Integer.toString(real_int);

			// calling concatSepareator function to concat the thousands separator value
			fractionReal = thousandsRepresentation(fractionReal, this.country);

			if (resultFraction != null) {

				rowresultFraction = (vector) resultFraction;
				Enumeration rowresultFractionEnumeration = rowresultFraction.elements();

				while (rowresultFractionEnumeration.hasMoreElements()) {
					Object element = rowresultFractionEnumeration.nextElement();
					fractionList.add(element.toString());
				}

				// Column 1 holds the fraction text, so whole part 2 with "1/2" gives "2 1/2".
				String fraction = fractionList.get(1).toString();
				String output_char_concat_imperial = concatRealFraction(fractionReal, fraction, inputValueForFraction);

				output_char_concat_imperial = spaceBuilt(output_char_concat_imperial, vcSpace2);
				setValue(inst, vcActOpCharImperialFrac, output_char_concat_imperial);

			} else {
				real_int = (int) real;
				// Nearest-entry fallback. The result is null when no entry lies above the value,
				// and concatRealFraction turns that into an empty fraction.
				String fraction = getFractionFromDifference(kbTableFraction, decimalValChar);
				String output_char_concat_imperial = concatRealFraction(fractionReal, fraction, inputValueForFraction);
				output_char_concat_imperial = spaceBuilt(output_char_concat_imperial, vcSpace2);

				if (!vcActOpCharImperialFrac.equals(null) && !vcActOpCharImperialFrac.equals(NINETYNINE)) {
					setValue(inst, vcActOpCharImperialFrac, output_char_concat_imperial);
				}
				fraction = "";
			}

			fractionReal = "";
		}
	}

	/**
	 * Returns a new list with each string kept at its first occurrence, in the original order; the
	 * set gives constant-time membership checks.
	 */
	private List<String> removeDuplicates(ArrayList<String> list) {
		ArrayList<String> result = new ArrayList<String>();
		HashSet<String> set = new HashSet<String>();

		for (int i = 0; i < list.size(); i++) {
			String item = list.get(i).toString();
			if (!set.contains(item)) {
				result.add(item);
				set.add(item);
			}
		}
		return result;

	}

	/**
	 * Keeps the last row whose decimal is below value and the first row whose decimal is above it;
	 * these are the nearest entries only when column 0 rises row by row. A row equal to value
	 * counts as neither. Column 0 cells and value must parse as doubles or this throws.
	 */
	private String getFractionFromDifference(kb_table_imp kbTable, String value) {

		// Collecting VC_NUM_TO_FRAC table as Vector
		vector rows = kbTable.kb_get_rows();
		Enumeration rowsEnumeration = rows.elements();

		String negativeDiff = null;
		String positiveDiff = null;
		int flag_for_difference_frac = 1;
		double difference1 = 0.0;
		double difference2 = 0.0;

		while (rowsEnumeration.hasMoreElements()) {
			vector row = (vector) rowsEnumeration.nextElement();
			double difference = 0;
			difference = Double.parseDouble(row.elementAt(0).toString()) - Double.parseDouble(value);
			String differenceFraction = row.elementAt(1).toString();

			if (difference < 0) {
				// getting the negative difference of A - fraction
				difference1 = difference;
				negativeDiff = differenceFraction;
			} else if (difference > 0 && flag_for_difference_frac == 1) {
				// geeting the first positive difference in B - fraction
				difference2 = difference;
				positiveDiff = differenceFraction;
				flag_for_difference_frac = 0;
			}
		}

		// Example: value 0.3 with rows 0.25 | 1/4 and 0.375 | 3/8 gives differences of about -0.05
		// and 0.075, so 1/4 is chosen as the closer.
		String fraction = fractionFromDifference(difference1, difference2, negativeDiff, positiveDiff);

		userexitlogger.writeLogError("fraction from difference =:" + fraction);
		return fraction;
	}

	private double getWholeValue(kb_table_imp kbTable, String ipUomFormat, String imperialIpUom, String metricOutputUom,
			ddb_inst inst, String value, String characteristicName, double vcMetDecPrecisionOpChar, String vcSpace3)
			throws ParseException {

		vector rows = kbTable.kb_get_rows();
		Enumeration rowsEnumeration = rows.elements();

		// value arrives in Double.toString form, so it is parsed with Locale.ROOT, where '.' is
		// the decimal mark.
		NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.ROOT);
		Number number = numberFormat.parse(value);
		double wholeValue = number.doubleValue();
		value = Double.toString(wholeValue);

		if (ipUomFormat.trim().equalsIgnoreCase(IMPERIAL)) {

			double multipledValue = 0.0;
			while (rowsEnumeration.hasMoreElements()) {
				vector row = (vector) rowsEnumeration.nextElement();

				if (row.elementAt(0).toString().equals(imperialIpUom.toString())
						&& row.elementAt(1).toString().equals(metricOutputUom.toString())) {

					BigDecimal bg_factor = new BigDecimal(row.elementAt(2).toString());
					// Example: input 2 with a factor of 1.5 gives 3, written as "3" at any
					// precision because '#' drops trailing zeros.
					multipledValue = wholeValue * bg_factor.doubleValue();

				}
			}

			String output_char_UOM = decimalFormatMethod(vcMetDecPrecisionOpChar, multipledValue);

			// BUSINESS RULE - changing to output locale to the desired country
			output_char_UOM = convertToOriginalLocale(output_char_UOM);

			// BUSINESS RULE - desired thousands representation
			output_char_UOM = thousandsRepresentation(output_char_UOM, this.country);

			// building space
			output_char_UOM = spaceBuilt(output_char_UOM, vcSpace3);

			if (!characteristicName.equals(null) && !characteristicName.equals(NINETYNINE))
				setValue(inst, characteristicName, output_char_UOM);

		}

		else if (ipUomFormat.trim().equalsIgnoreCase(METRIC)) {

			double metricToImperialValue = 0.0;

			while (rowsEnumeration.hasMoreElements()) {
				vector row = (vector) rowsEnumeration.nextElement();

				if (row.elementAt(0).toString().equals(imperialIpUom.toString())
						&& row.elementAt(1).toString().equals(metricOutputUom.toString())) {

					BigDecimal bg_input = new BigDecimal(value);
					BigDecimal bg_factor = new BigDecimal(row.elementAt(2).toString());
					metricToImperialValue = bg_input.doubleValue() * bg_factor.doubleValue();
				}
			}

			String output_char_UOM = decimalFormatMethod(vcMetDecPrecisionOpChar, metricToImperialValue);

			// BUSINESS RULE - changing to output locale to the desired country
			output_char_UOM = convertToOriginalLocale(output_char_UOM);

			// BUSINESS RULE - desired thousands representation
			output_char_UOM = thousandsRepresentation(output_char_UOM, this.country);

			// building space
			output_char_UOM = spaceBuilt(output_char_UOM, vcSpace3);

			if (!characteristicName.equals(null) && !characteristicName.equals(NINETYNINE))
				setValue(inst, characteristicName, output_char_UOM);

			// Only the metric-input branch replaces the return value with the converted one.
			wholeValue = metricToImperialValue;
		}
		return wholeValue;
	}

	/**
	 * Swaps '.' for ',' when country is FR or DE, ignoring case; every other country keeps '.', so
	 * "6.78" becomes "6,78" only for those two.
	 */
	private String convertToOriginalLocale(String decimal) {

		if (this.country.equalsIgnoreCase(FRANCE) || this.country.equalsIgnoreCase(GERMAN)) {
			decimal = decimal.replace(DOT.charAt(0), ",".charAt(0));
		} else if (this.country.equalsIgnoreCase(US)) {
			decimal = decimal.replace(DOT.charAt(0), DOT.charAt(0));
		} else {

			// making the default as US
			decimal = decimal.replace(DOT.charAt(0), DOT.charAt(0));
		}
		return decimal;

	}

	/**
	 * difference1 is the below-value difference, zero or negative, and difference2 the above-value
	 * one, zero or positive. When nothing was found below, the upper entry is used. Otherwise the
	 * smaller distance wins and a tie goes to the upper entry: a distance of 0.0625 on each side
	 * picks positiveDiff.
	 */
	private String fractionFromDifference(double difference1, double difference2, String negativeDiff,
			String positiveDiff) {

		String fraction = null;

		if (difference1 == 0.0 && difference2 > 0.0) {
			fraction = positiveDiff;
		} else {
			difference1 = -1 * difference1;
			if (difference1 < difference2) {
				fraction = negativeDiff;
			} else if (difference2 < difference1 || difference1 == difference2) {
				fraction = positiveDiff;
			}
		}
		return fraction;
	}

	/**
	 * N when flag is 0, Y when flag equals size, and W for any other pair; for example, size 2
	 * with flag 1 gives W.
	 */
	private void setCharToNumExecuted(fn_args args, int size, int flag) {
		if (flag == 0) {
			args.set_value(VC_CHAR_TO_NUM_EXECUTED, NO);
		}

		else if (flag == size) {
			args.set_value(VC_CHAR_TO_NUM_EXECUTED, YES);
		} else {
			args.set_value(VC_CHAR_TO_NUM_EXECUTED, W);
		}
	}

	/**
	 * Compares the cumulative tallies. Equal counts, including 0 and 0, give Y; some hits but
	 * fewer than lookups give W; no hits, or more hits than lookups, give N.
	 */
	private void exactMatchCheck(int exactFound, int resultCount, ddb_inst inst, String vcNumToFracExactMatch) {
		if (exactFound == resultCount) {
			scelib.set_value(inst, VC_NUM_TO_FRAC_EXACT_MATCH, YES);

		} else if (exactFound > 0 && exactFound < resultCount) {
			scelib.set_value(inst, VC_NUM_TO_FRAC_EXACT_MATCH, W);

		} else {
			scelib.set_value(inst, VC_NUM_TO_FRAC_EXACT_MATCH, NO);

		}
	}

	/**
	 * Writes only when the target name is not "99". The name is trimmed first, so padded table
	 * cells still address the characteristic.
	 */
	private void setValue(ddb_inst inst, String characteristicsName, double resultValue) {

		// check if a characteristic is to be set or not
		if (!characteristicsName.equals(null) && !characteristicsName.equals(NINETYNINE))
			scelib.set_value(inst, characteristicsName.trim(), resultValue);

	}

	/**
	 * Same rule as the numeric overload, and a null text is also skipped.
	 */
	private void setValue(ddb_inst inst, String characteristicsName, String resultValue) {

		// check if a characteristic is to be set or not
		if (!characteristicsName.equals(null) && !characteristicsName.equals(NINETYNINE) && resultValue != null)
			scelib.set_value(inst, characteristicsName.trim(), resultValue);

	}

	/**
	 * Builds "#####" plus "." and one '#' per digit of precision, so precision 2 gives "#####.##"
	 * and 3.14159 formats as "3.14". '#' drops trailing zeros (2.50 gives "2.5"), and a precision
	 * of 0 or less gives a whole number. Rounding is half-even, and the decimal symbol is always '.'.
	 */
	private String decimalFormatMethod(double decimalPrecision, double value) {

		String decimalFormatSymbol = DF_FORMAT_SYMBOL;
		String decimal = null;
		// Precision is truncated toward zero, so 2.9 gives two decimal places.
		int decimalLen = (int) decimalPrecision;

		if (decimalLen > 0) {
			// build the decimal format here based on the values in table
			decimalFormatSymbol = decimalFormatSymbol + DOT;

			for (; decimalLen > 0; decimalLen--) {
				decimalFormatSymbol = decimalFormatSymbol + DF_FORMAT_SYMBOL_SINGLE;
			}
		}

		// Formatting the value to the requested number of decimal places
		DecimalFormat decimalFormat = new DecimalFormat(decimalFormatSymbol, DecimalFormatSymbols.getInstance(Locale.ROOT));

		// The pattern has no grouping, so thousands separators are added later by
		// thousandsRepresentation.
		decimal = decimalFormat.format(value);

		return decimal;
	}

	/**
	 * Adds the whole part to the table's decimal. A cell that is not a valid BigDecimal throws
	 * NumberFormatException, which execute's row catch handles.
	 */
	private double realDecimalConcat(int realSplit, String decimalFromFractionTable) {

		BigDecimal bigDecimal = new BigDecimal(decimalFromFractionTable);
		double result = bigDecimal.doubleValue() + realSplit;

		userexitlogger.writeLogError("realDecimalConcat =:" + result);
		return result;
	}

	/**
	 * Returns the text after the first '/', trimmed beforehand, so "3/16" gives "16"; without a
	 * slash indexOf is -1 and the whole text comes back.
	 */
	private String denominatorFraction(String fractionDenominator) {

		fractionDenominator = fractionDenominator.trim();
		int length = fractionDenominator.length();

		int indexSlash = fractionDenominator.indexOf("/");
		fractionDenominator = fractionDenominator.substring(indexSlash + 1, length);

		userexitlogger.writeLogError("fractionDenominator =:" + fractionDenominator);
		return fractionDenominator;
	}

	/**
	 * Returns the whole number before the first space, parsed with the country format and
	 * truncated to int: "3 1/2" gives 3, and "1,234 1/2" under US gives 1234. A bare fraction such
	 * as "1/2" gives 0. Text with any character outside digits, '/', ' ' and ',' leaves " " to
	 * parse, which throws ParseException.
	 */
	private int realSplit(String value) throws ParseException {

		int ind = 0;
		int len = value.length();
		String fractionValue = " ";

		for (int i = 0; i < len; i++)
		{
			// Counts characters from the allowed set; the text is split only when all of them are
			// allowed.
			if (value.charAt(i) >= '0' && value.charAt(i) <= '9' || value.charAt(i) == '/' || value.charAt(i) == ' '
					|| value.charAt(i) == ',')
			{
				ind++;
			}
		}

		if (ind == len)
		{
			int spaceIndex = 0;

			spaceIndex = value.indexOf(" ");
			if (spaceIndex > 0) {
				fractionValue = value.substring(0, spaceIndex);
			} else {
				fractionValue = null;
			}
		}

		// changing value to double to get real number discarding all fractional
		// digits
		double realDouble = 0.0;
		if (fractionValue != null) {
			// creating number instance based on the language provided
			NumberFormat numberFormat = getNumberFormat();

			Number number = numberFormat.parse(fractionValue);
			realDouble = number.doubleValue();
		}

		userexitlogger.writeLogError("realDouble =:" + realDouble);
		// Truncation toward zero drops any decimals the parse kept.
		return (int) realDouble;
	}

	/**
	 * Parses Double.toString-style text with Locale.ROOT and returns the value minus its floor, a
	 * number in [0, 1). For -2.25 the floor is -3, so the result is 0.75.
	 */
	private double decimalSplit(String value) throws ParseException {

		NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.ROOT);

		Number number = numberFormat.parse(value);
		double wholeInputValue = number.doubleValue();
		double real = (int) Math.floor(wholeInputValue);
		double decimal = wholeInputValue - real;

		userexitlogger.writeLogError("Decimal from decimalSplit(String value) =:" + decimal);
		return decimal;
	}

	/**
	 * Returns the text after the first space, so "3 1/2" gives "1/2". With no space the whole text
	 * comes back, and with any character outside digits, '/', ' ' and ',' a single space is
	 * returned.
	 */
	private String fractionSplit(String value) {

		int ind = 0;
		int len = value.length();
		String fractionValue = " ";

		for (int i = 0; i < len; i++) {

			if (value.charAt(i) >= '0' && value.charAt(i) <= '9' || value.charAt(i) == '/' || value.charAt(i) == ' '
					|| value.charAt(i) == ',') {
				ind++;
			}
		}

		if (ind == len) {
			int fractionValue_len = 0;
			int spaceIndex = 0;
			fractionValue_len = value.length();
			spaceIndex = value.indexOf(" ");

			fractionValue = value.substring(spaceIndex + 1, fractionValue_len);
		}

		userexitlogger.writeLogError("fractionValue from fractionSplit(String value) =:" + fractionValue);
		return fractionValue;
	}

	/**
	 * ind tracks the qualifying characters seen so far plus one, so confirm is set only when all
	 * len characters qualify. "12,5" gives "decimal", while "3 1/2" and empty text give an empty
	 * string.
	 */
	private String decimalOrFractionFinder(String value) {

		String dval_str = value;
		String confirm = NOVALUE;
		int len = dval_str.length();
		int ind = 1;

		for (int i = 0; i < len; i++)
			if ((dval_str.charAt(i) >= '0' && dval_str.charAt(i) <= '9') || dval_str.charAt(i) == '.'
					|| dval_str.charAt(i) == ',') {

				if (ind == len)
					confirm = "decimal";
				ind++;
			}
		return confirm;
	}

	/**
	 * Parses with the country format; parsing stops at the first character it cannot use, so any
	 * text after the number is ignored.
	 */
	private double convertStringToDouble(String value) throws ParseException {

		NumberFormat numberFormat = getNumberFormat();

		Number number = numberFormat.parse(value);
		return number.doubleValue();
	}

	/**
	 * Maps the country code, ignoring case, to the US, FR, CA, DE or IT format. Locale.GERMAN and
	 * Locale.ITALIAN carry a language only, and any other code uses the JVM default locale.
	 */
	private NumberFormat getNumberFormat() {
		NumberFormat numberFormat;

		if (this.country.equalsIgnoreCase(US)) {
			numberFormat = NumberFormat.getNumberInstance(Locale.US);
		} else if (this.country.equalsIgnoreCase(FRANCE)) {
			numberFormat = NumberFormat.getNumberInstance(Locale.FRANCE);
		} else if (this.country.equalsIgnoreCase(CANADA)) {
			numberFormat = NumberFormat.getNumberInstance(Locale.CANADA);
		} else if (this.country.equalsIgnoreCase(GERMAN)) {
			numberFormat = NumberFormat.getNumberInstance(Locale.GERMAN);
		} else if (this.country.equalsIgnoreCase(ITALIAN)) {
			numberFormat = NumberFormat.getNumberInstance(Locale.ITALIAN);
		} else {
			numberFormat = NumberFormat.getNumberInstance();
		}
		userexitlogger.writeLogError("NumberFormat :" + numberFormat);
		return numberFormat;
	}

	/**
	 * Y adds one leading space and N returns value as is, both ignoring case. Any other flag,
	 * including an empty one, returns a lone space and discards value.
	 */
	private String spaceBuilt(String value, String space) {

		String return_output_char_concat_imperial = " ";

		if (space.equalsIgnoreCase(YES)) {
			return_output_char_concat_imperial = " " + value;

		} else if (space.equalsIgnoreCase(NO)) {
			return_output_char_concat_imperial = value;
		}

		userexitlogger.writeLogError("Space built :" + return_output_char_concat_imperial);
		return return_output_char_concat_imperial;
	}

	private String buildFractionTableName(double fractionPrecision) {

		// Precision is truncated to int, so 8.0 gives VC_NUM_TO_FRAC_8.
		int precision = (int) fractionPrecision;
		String precisionChar = Integer.toString(precision);
		String fractionTableName = null;

		if (precisionChar != null) {
			fractionTableName = VC_NUM_TO_FRAC + precisionChar.trim();
		}
		userexitlogger.writeLogError("Fraction table Name :" + fractionTableName);
		return fractionTableName;
	}

	/**
	 * Joins the whole part and the fraction with a space, so the result always ends with the
	 * fraction or a trailing space. When the fraction is "1" or "0", value is rounded half-even to
	 * an integer with the "#####" pattern and replaces frac_real, so 2.97 gives "3 " and any
	 * grouping added by thousandsRepresentation is lost.
	 */
	private String concatRealFraction(String frac_real, String fraction, double value) {

		if (fraction == null) {
			fraction = "";
		}

		else if (fraction.equals(ONE) || fraction.equals(ZERO)) {
			DecimalFormat df_fraction = new DecimalFormat(DF_FORMAT_SYMBOL);
			frac_real = df_fraction.format(value);
			fraction = "";

		}

		String output_char_concat_imperial = frac_real + " " + fraction;
		userexitlogger.writeLogError("output_char_concat_imperial:" + output_char_concat_imperial);
		return output_char_concat_imperial;
	}

	/**
	 * Inserts one separator after the first digit for 1000 to 9999, and after the first two digits
	 * for 10000 to 99999. Anything else is returned unchanged. value must be non-empty and
	 * numeric, with '.' or ',' as decimal mark; "1234.5" becomes "1,234.5" for US and "1.234.5" for FR.
	 */
	private String thousandsRepresentation(String value, String country) {

		String strValue = NOVALUE;
		int length = value.length();
		String intialValue = value.substring(0, 1);
		String remainingValue = value.substring(1, length);
		// Commas become dots only for this range check; the returned text keeps its own marks, so
		// FR "1234,5" becomes "1.234,5". Non-numeric text throws NumberFormatException.
		double doubleValue = Double.parseDouble(value.replace(',', '.'));

		// Negative values and values of 100000 or more fall to the last branch and come back
		// unchanged.
		if (doubleValue >= 1000 && doubleValue < 10000) {

			strValue = concatSepareator(intialValue, remainingValue, country);
		}

		else if (doubleValue > 9999 && doubleValue < 100000) {
			// Five integer digits are split after the first two, so "12345" gives "12,345" for US.
			intialValue = value.substring(0, 2);
			remainingValue = value.substring(2, length);
			strValue = concatSepareator(intialValue, remainingValue, country);

		} else {
			strValue = value;
		}

		return strValue;
	}

	/**
	 * Only a country code containing "US" or "FR" gets a separator. Any other country gets the
	 * value back without a separator.
	 */
	private String concatSepareator(String intialValue, String remainingValue, String country) {
		// Matching is by substring and is case-sensitive, unlike the equalsIgnoreCase checks
		// elsewhere, so "us" gets no separator. DE also gets none, even though
		// convertToOriginalLocale gives it a comma as decimal mark.
		String strValue = intialValue + remainingValue;

		if (country.contains(US))
		{
			strValue = intialValue + ',' + remainingValue;
		} else if (country.contains(FRANCE))
		{
			strValue = intialValue + '.' + remainingValue;
		}

		return strValue;
	}

}
