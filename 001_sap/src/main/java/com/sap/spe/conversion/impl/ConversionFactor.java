package com.sap.spe.conversion.impl;

import com.sap.spe.conversion.IConversionFactor;
import com.sap.sxe.sys.SAPDate;

/**
 * The factors of the exchange rates of a type between two currencies, valid from a date; an
 * alternative exchange rate type may stand in for the type from another date on.
 */
public class ConversionFactor implements IConversionFactor {

	private static final long serialVersionUID = 1L;

	private final String exRateTypeName;
	private final String fromCurrency;
	private final String toCurrency;
	private final SAPDate date;
	private final int fromFactor;
	private final int toFactor;
	private final String altExRateTypeName;
	private final SAPDate altDate;

	public ConversionFactor(String exRateTypeName, String fromCurrency, String toCurrency, SAPDate date,
			int fromFactor, int toFactor, String altExRateTypeName, SAPDate altDate) {
		this.exRateTypeName = exRateTypeName;
		this.fromCurrency = fromCurrency;
		this.toCurrency = toCurrency;
		this.date = date;
		this.fromFactor = fromFactor;
		this.toFactor = toFactor;
		this.altExRateTypeName = altExRateTypeName;
		this.altDate = altDate;
	}

	public String getExchangeRateTypeName() {
		return exRateTypeName;
	}

	public String getFromCurrency() {
		return fromCurrency;
	}

	public String getToCurrency() {
		return toCurrency;
	}

	public SAPDate getDate() {
		return date;
	}

	public int getFromFactor() {
		return fromFactor;
	}

	public int getToFactor() {
		return toFactor;
	}

	public String getAlternativeExchangeRateTypeName() {
		return altExRateTypeName;
	}

	public SAPDate getAlternativeDate() {
		return altDate;
	}
}
