/*
 * Converts the amounts of loaded condition rows into a requested currency, and also provides a
 * helper that removes matching strings from an array. Pricing_Db.loadConditionRecords calls
 * conversionCalculator when a pricing currency was among its parameters. conversionCalculator
 * builds a CurrencyTable from the exchange-rate query and rewrites each row's KBETR and KONWA
 * entries in place.
 */
package com.sap.custdev.projects.fbs.slc.prc.util;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.prc.cache.ConditionTabRow;
import com.sap.custdev.projects.fbs.slc.prc.currency.CurrencyTable;
import com.sap.custdev.projects.fbs.slc.util.IIPCConstants;
import com.sap.sxe.db.sys_query_pair;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class PricingUtil implements IPrcInteractiveConstants {
	private static final ILoggingHandle loc = LoggingServiceFactory
			.getLoggingHandle(PricingUtil.class);

	/**
	 * Returns a copy of the input array without the elements equal to
	 * deleteMe.
	 */
	public static String[] removeElements(String[] input, String deleteMe) {
		// A null input gives an empty array rather than null.
		if (input != null) {
			List<String> list = new ArrayList<String>(Arrays.asList(input));

			// Example: ["a","b","a"] with deleteMe "a". Removing index 0 shifts "b" into it, the
			// decrement rechecks that index, and the last "a" is removed later, so the result is
			// ["b"].
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).equals(deleteMe)) {
					list.remove(i);
					// stay on the same index, the next element moved into it
					i--;
				}
			}
			return list.toArray(new String[0]);
		}
		return new String[0];

	} // End of removeElements() :

	// ----------------------------------------------------------------------

	/**
	 * convert the prices according to currency condition
	 * 
	 * @param arrTempArrayList
	 * @param strToCurrency
	 * @param StrClient
	 * @param strPricing_Date
	 * @param query_exRate
	 * 
	 * @return arrTempArrayList
	 * 
	 * @throws PricingException
	 */
	public static ArrayList conversionCalculator(ArrayList arrTempArrayList,
			String strToCurrency, String StrClient, String strPricing_Date,
			sys_query_pair[] query_exRate) throws PricingException {
		try {
			if (arrTempArrayList != null) {
				loc.debugT("START:in conversionCalculator........");
				CurrencyTable objCurrencyTable = null;
				String strFromCurrency = null;
				String strAmount = null;
				String strExchangeRate = null;
				String strDate = null;
				double dAmount = 0.0;
				double dExchangeRate = 0.0;
				String strCurrencyToUpdate = null;
				ConditionTabRow objConditionTabRow = null;

				// "N" is the value Pricing_Db passes when no pricing date was supplied. In that
				// case today's date, formatted as yyyyMMdd, is used for the rate lookup.
				if (strPricing_Date.equals("N")) {
					DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
					Date date = new Date();
					strDate = dateFormat.format(date);
				} else {
					strDate = strPricing_Date;
				}

				objCurrencyTable = CurrencyTable
						.getCurrencyTable(query_exRate);
				// Without a currency table there are no rates, so the method stops before any row
				// is changed.
				if (objCurrencyTable == null) {
					loc.errorT(" PricingException .");
					throw new PricingCachingException(IIPCConstants.rs,
							"IP112", "PricingUtil", "conversionCalculator");
				}
				// Each row is changed in place, and the same list object is returned.
				for (int i = 0; i < arrTempArrayList.size(); i++) {
					objConditionTabRow = (ConditionTabRow) arrTempArrayList
							.get(i);
					strFromCurrency = (String) objConditionTabRow
							.getFieldValuePair().get(KONWA);
					strAmount = (String) objConditionTabRow.getFieldValuePair()
							.get(KBETR);
					// KBETR has to parse as a double. Otherwise a NumberFormatException is thrown,
					// and this method does not catch it.
					dAmount = Double.parseDouble(strAmount);
					strCurrencyToUpdate = strFromCurrency;
					// If the source and target currencies match, ignoring case, the amount and
					// currency are written back unchanged apart from the double formatting.
					if (!strFromCurrency.equalsIgnoreCase(strToCurrency)) {

						strExchangeRate = objCurrencyTable.getExchangeRate(
								strToCurrency, strFromCurrency, strDate,
								StrClient);

						dExchangeRate = Double.parseDouble(strExchangeRate);
						// Example: KBETR "100" with rate "0.5" becomes "50.0", and KONWA becomes
						// the target currency.
						dAmount = dAmount * dExchangeRate;
						// Only the exact string "1" keeps the source currency code. The amount is
						// then multiplied by 1 and does not change.
						if (strExchangeRate.equalsIgnoreCase("1"))
							strCurrencyToUpdate = strFromCurrency;
						else
							strCurrencyToUpdate = strToCurrency;

					}
					objConditionTabRow.setFieldValuePair(KBETR, Double
							.toString(dAmount));
					objConditionTabRow.setFieldValuePair(KONWA,
							strCurrencyToUpdate);
				}
				loc.debugT("END:in conversionCalculator........");
			}
			return arrTempArrayList;
		} catch (PricingException prcException) {
			loc.errorT(" PricingException .");
			throw new PricingCachingException(IIPCConstants.rs, "IP112",
					"PricingUtil", "conversionCalculator", prcException);
		}
	}
}
