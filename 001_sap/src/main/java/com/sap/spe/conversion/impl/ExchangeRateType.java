package com.sap.spe.conversion.impl;

import com.sap.spe.conversion.IExchangeRateType;

/**
 * An exchange rate type: its base currency, whether rates may be inverted, its average rate
 * types and whether it holds the fixed rates of the European Monetary Union.
 */
public class ExchangeRateType implements IExchangeRateType {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final boolean inversionAllowed;
	private final String baseCurrency;
	private final boolean baseCurrencyFrom;
	private final String buyingAverageRateType;
	private final String sellingAverageRateType;
	private final boolean fixedExchangeRates;
	private final boolean specialTranslationModel;

	public ExchangeRateType(String name, boolean inversionAllowed, String baseCurrency, boolean baseCurrencyFrom,
			String buyingAverageRateType, String sellingAverageRateType, boolean fixedExchangeRates,
			boolean specialTranslationModel) {
		this.name = name;
		this.inversionAllowed = inversionAllowed;
		this.baseCurrency = baseCurrency == null || baseCurrency.trim().length() == 0 ? null : baseCurrency;
		this.baseCurrencyFrom = baseCurrencyFrom;
		this.buyingAverageRateType = buyingAverageRateType;
		this.sellingAverageRateType = sellingAverageRateType;
		this.fixedExchangeRates = fixedExchangeRates;
		this.specialTranslationModel = specialTranslationModel;
	}

	public String getName() {
		return name;
	}

	public String getBaseCurrencyName() {
		return baseCurrency;
	}

	/**
	 * @return whether the rates are kept from the base currency, not to it
	 */
	public boolean isBaseCurrencyFrom() {
		return baseCurrencyFrom;
	}

	public boolean getInversionIndicator() {
		return inversionAllowed;
	}

	public String getBuyingAverageRateType() {
		return buyingAverageRateType;
	}

	public String getSellingAverageRateType() {
		return sellingAverageRateType;
	}

	public boolean isPartOfEMU() {
		return fixedExchangeRates;
	}

	public boolean isSpecialTranslationModel() {
		return specialTranslationModel;
	}

	@Override
	public String toString() {
		return name;
	}
}
