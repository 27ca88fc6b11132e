package com.sap.spe.conversion.impl;

import java.math.BigDecimal;

/**
 * The result of the CurrencyValueConverter: the converted amount and the exchange rate used.
 */
public class CurrValConvResult {

	private final BigDecimal amount;
	private final ExchangeRate exchangeRate;

	public CurrValConvResult(BigDecimal amount, ExchangeRate exchangeRate) {
		this.amount = amount;
		this.exchangeRate = exchangeRate;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public ExchangeRate getExchangeRate() {
		return exchangeRate;
	}
}
