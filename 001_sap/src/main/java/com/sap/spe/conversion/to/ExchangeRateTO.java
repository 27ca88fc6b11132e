package com.sap.spe.conversion.to;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Transport object for the serialization of currency exchange rates.
 */
public class ExchangeRateTO implements Serializable {

	/**
	 * name exchange rate type
	 */
	public String name;
	/**
	 * fromCurrency from currency unit
	 */
	public String fromCurrency;
	/**
	 * toCurrency to currency unit
	 */
	public String toCurrency;
	/**
	 * The date is carried as a plain String; this class neither parses nor checks its format.
	 */
	public String date;
	/**
	 * rate exchange rate
	 */
	public BigDecimal rate;
	/**
	 * fromFactor from factor
	 */
	public int fromFactor;
	/**
	 * toFactor to factor
	 */
	public int toFactor;
}
