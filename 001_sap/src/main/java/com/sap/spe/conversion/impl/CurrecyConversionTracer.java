/*
 * Records the details of one currency conversion for later inspection. setTrace builds a fresh
 * CurrencyConversionTraceResult on each call and copies in only the arguments that are not null.
 * It also picks up the static intermediate exchange rate from CurrencyValueConverter. getTrace
 * then hands back that last result.
 */
package com.sap.spe.conversion.impl;

import com.sap.spe.conversion.ICurrencyConversionTraceResult;
import com.sap.spe.conversion.ICurrencyConversionTracer;
import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.conversion.IExchangeRate;
import com.sap.sxe.sys.SAPDate;

import java.math.BigDecimal;

public class CurrecyConversionTracer implements ICurrencyConversionTracer {

	/**
	 * Stays null until setTrace is first called.
	 */
	CurrencyConversionTraceResult m_CurrencyConversionTraceResult = null;

	public CurrecyConversionTracer() {
	}

	public void setTrace(IExchangeRate localExchangeRate,
			IExchangeRate foreignExchangeRate,
			IExchangeRate directExchangeRate,
			SAPDate conditionToLocalExchangeRateDate,
			SAPDate localToForeignExchangeRateDate, String exchangeRateType,
			ICurrencyUnit foreignCurrency, ICurrencyUnit localCurrency,
			BigDecimal foreignAmount, BigDecimal localAmount,
			BigDecimal directAmount) {

		// A new result on every call keeps values from an earlier trace from leaking into this
		// one.
		m_CurrencyConversionTraceResult = new CurrencyConversionTraceResult();

		// Amounts are stored as absolute values, so -12.50 is traced as 12.50.
		if (directAmount != null) {
			m_CurrencyConversionTraceResult
					.setDirectAmount(directAmount.abs());
		}
		if (directExchangeRate != null) {
			m_CurrencyConversionTraceResult
					.setDirectExchangeRate(directExchangeRate);
		}
		if (conditionToLocalExchangeRateDate != null) {
			m_CurrencyConversionTraceResult
					.setConditionToLocalExchangeRateDate(conditionToLocalExchangeRateDate);
		}
		if (localToForeignExchangeRateDate != null) {
			m_CurrencyConversionTraceResult
					.setLocalToForeignExchangeRateDate(localToForeignExchangeRateDate);
		}
		if (exchangeRateType != null) {
			m_CurrencyConversionTraceResult
					.setExchangeRateType(exchangeRateType);
		}
		if (foreignAmount != null) {
			m_CurrencyConversionTraceResult
					.setForeignAmount(foreignAmount.abs());
		}
		if (foreignCurrency != null) {
			m_CurrencyConversionTraceResult.setForeignCurrency(foreignCurrency);
		}
		if (foreignExchangeRate != null) {
			m_CurrencyConversionTraceResult
					.setForeignExchangeRate(foreignExchangeRate);
		}
		if (localAmount != null) {
			m_CurrencyConversionTraceResult.setLocalAmount(localAmount.abs());
		}
		if (localCurrency != null) {
			m_CurrencyConversionTraceResult.setLocalCurrency(localCurrency);
		}
		if (localExchangeRate != null) {
			m_CurrencyConversionTraceResult
					.setLocalExchangeRate(localExchangeRate);
		}

		// This static field is read at trace time, so the trace shows whatever value the converter
		// last left there.
		if (CurrencyValueConverter.intermediateDBExchangeRate != null) {
			m_CurrencyConversionTraceResult
					.setIntermediateExchangeRate(CurrencyValueConverter.intermediateDBExchangeRate);
		}
	}

	/**
	 * Returns the stored object itself, not a copy, or null if nothing was traced yet.
	 */
	public ICurrencyConversionTraceResult getTrace() {
		return m_CurrencyConversionTraceResult;
	}
}
