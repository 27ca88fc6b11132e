/*
 * Serializable record of one exchange rate type. The base currency direction is a char flag,
 * unlike the boolean indicators.
 */
package com.sap.spe.conversion.to;

import java.io.Serializable;

/**
 * An exchange rate type.
 */
public class ExchangeRateTypeTO implements Serializable {
	public String name;
	public boolean indicatorInvertedCalculationAllowed;
	public String baseCurrency;
	public char indicatorBaseCurrencyFrom;
	public String exchangeBuyingAverageRateType;
	public String exchangeSellingAverageRateType;
	public boolean indicatorFixedExchangeRates;
	public boolean indicatorSpecialTranslationModel;
}
