/*
 * Holds one exchange rate as immutable strings, set once in the constructor and read through
 * getters; no field is parsed or checked, so a malformed date or rate is kept just as given.
 */
package com.sap.custdev.projects.fbs.slc.prc.currency;

import java.io.Serializable;

/**
 * One exchange rate of the currency table: client, rate type, currencies, the inverted valid-from
 * date (99999999 minus yyyyMMdd) and the rate, negative for an indirect quotation.
 */
public class CurrencyTabRow implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String strClient;
	private final String strExchangeRateType;
	private final String strCurrencyFrom;
	private final String strCurrencyTo;
	/**
	 * Because the date is stored inverted, a later valid-from gives a smaller value, so an
	 * ascending sort puts the newest rate first.
	 */
	private final String strValidDate;
	/**
	 * Kept as text; its sign marks the kind of quotation, so a reader must parse it before doing
	 * arithmetic.
	 */
	private final String strExchangeRate;

	public CurrencyTabRow(String strClient, String strExchangeRateType, String strCurrencyFrom,
			String strCurrencyTo, String strValidDate, String strExchangeRate) {
		this.strClient = strClient;
		this.strExchangeRateType = strExchangeRateType;
		this.strCurrencyFrom = strCurrencyFrom;
		this.strCurrencyTo = strCurrencyTo;
		this.strValidDate = strValidDate;
		this.strExchangeRate = strExchangeRate;
	}

	public String getStrClient() {
		return strClient;
	}

	public String getStrExchangeRateType() {
		return strExchangeRateType;
	}

	public String getStrCurrencyFrom() {
		return strCurrencyFrom;
	}

	public String getStrCurrencyTo() {
		return strCurrencyTo;
	}

	public String getStrValidDate() {
		return strValidDate;
	}

	public String getStrExchangeRate() {
		return strExchangeRate;
	}
}
