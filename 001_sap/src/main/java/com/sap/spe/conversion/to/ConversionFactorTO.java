package com.sap.spe.conversion.to;

import com.sap.sxe.sys.SAPDate;

import java.io.Serializable;

/**
 * Transport object for the serialization of currency conversion factors.
 */
public class ConversionFactorTO implements Serializable {

	/**
	 * exRateTypeName exchange rate type name
	 */
	public String exRateTypeName;
	/**
	 * fromCurrency from currency unit
	 */
	public String fromCurrency;
	/**
	 * toCurrency to currency unit
	 */
	public String toCurrency;
	/**
	 * The date is held as an SAPDate here, while ExchangeRateTO carries its date as a String.
	 */
	public SAPDate date;
	/**
	 * fromFactor from factor
	 */
	public int fromFactor;
	/**
	 * toFactor to factor
	 */
	public int toFactor;
	/**
	 * altExRateTypeName alternative exchange rate type name
	 */
	public String altExRateTypeName;
	/**
	 * altDate alternative date
	 */
	public SAPDate altDate;

	
}
