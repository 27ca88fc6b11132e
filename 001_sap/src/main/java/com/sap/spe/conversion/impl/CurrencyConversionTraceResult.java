package com.sap.spe.conversion.impl;

import com.sap.spe.conversion.ICurrencyConversionTraceResult;
import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.conversion.IExchangeRate;
import com.sap.sxe.sys.SAPDate;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Holds one conversion trace. The fields are public, so they can be set without the setters. The
 * setters store values as given, while CurrecyConversionTracer applies abs() to amounts before
 * calling them.
 */
public class CurrencyConversionTraceResult implements
		ICurrencyConversionTraceResult, Serializable, Cloneable {

	/**
	 * Serialized instances are read back only while this value matches. Changing it makes
	 * previously stored instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	public IExchangeRate m_LocalExchangeRate;
	public IExchangeRate m_ForeignExchangeRate;
	public IExchangeRate m_DirectExchangeRate;
	public BigDecimal m_IntermediateExchangeRate;
	public SAPDate m_ConditionToLocalExchangeRateDate;
	public SAPDate m_LocalToForeignExchangeRateDate;
	public String m_ExchangeRateType;
	public ICurrencyUnit m_ForeignCurrency;
	public ICurrencyUnit m_LocalCurrency;
	public BigDecimal m_ForeignAmount;
	public BigDecimal m_LocalAmount;
	public BigDecimal m_DirectAmount;

	/**
	 * There are no setters for these flags, so they stay false unless assigned directly.
	 */
	public boolean m_isLocalCurrencyEMUCurrency;
	public boolean m_isForeignCurrencyEMUCurrency;

	public CurrencyConversionTraceResult() {

	}

	/**
	 * Returns the amount used for direct rate calculation
	 *
	 * @return BigDecimal
	 */
	public BigDecimal getDirectAmount() {
		return m_DirectAmount;
	}

	public void setDirectAmount(BigDecimal directAmount) {
		this.m_DirectAmount = directAmount;
	}

	/**
	 * Returns the direct exchange rate (if used)
	 *
	 * @return IExchangeRate
	 */
	public IExchangeRate getDirectExchangeRate() {
		return m_DirectExchangeRate;
	}

	public void setDirectExchangeRate(IExchangeRate directExchangeRate) {
		this.m_DirectExchangeRate = directExchangeRate;
	}

	/**
	 * Returns the date the conditions to local exchange rate is referred to
	 *
	 * @return SAPDate
	 */
	public SAPDate getConditionToLocalExchangeRateDate() {
		return m_ConditionToLocalExchangeRateDate;
	}

	public void setConditionToLocalExchangeRateDate(
			SAPDate conditionToLocalExchangeRateDate) {
		this.m_ConditionToLocalExchangeRateDate = conditionToLocalExchangeRateDate;
	}

	/**
	 * Returns the date the lcoal to foreign echange rate is referred to
	 *
	 * @return SAPDate
	 */
	public SAPDate getLocalToForeignExchangeRateDate() {
		return m_LocalToForeignExchangeRateDate;
	}

	public void setLocalToForeignExchangeRateDate(
			SAPDate localToForeignExchangeRateDate) {
		this.m_LocalToForeignExchangeRateDate = localToForeignExchangeRateDate;
	}

	/**
	 * Returns the exchange rate Type used for conversion
	 *
	 * @return String
	 */
	public String getExchangeRateType() {
		return m_ExchangeRateType;
	}

	public void setExchangeRateType(String exchangeRateType) {
		this.m_ExchangeRateType = exchangeRateType;
	}

	/**
	 * Returns the amount in foreign currency
	 *
	 * @return BigDecimal
	 */
	public BigDecimal getForeignAmount() {
		return m_ForeignAmount;
	}

	public void setForeignAmount(BigDecimal foreignAmount) {
		this.m_ForeignAmount = foreignAmount;
	}

	/**
	 * Returns the foreign currency
	 *
	 * @return ICurrencyUnit
	 */
	public ICurrencyUnit getForeignCurrency() {
		return m_ForeignCurrency;
	}

	public void setForeignCurrency(ICurrencyUnit foreignCurrency) {
		this.m_ForeignCurrency = foreignCurrency;
	}

	/**
	 * Returns the foreign exchange rate (if used)
	 *
	 * @return IExchangeRate
	 */
	public IExchangeRate getForeignExchangeRate() {
		return m_ForeignExchangeRate;
	}

	public void setForeignExchangeRate(IExchangeRate foreignExchangeRate) {
		this.m_ForeignExchangeRate = foreignExchangeRate;
	}

	/**
	 * Returns the amount in local currency
	 *
	 * @return BigDecimal
	 */
	public BigDecimal getLocalAmount() {
		return m_LocalAmount;
	}

	public void setLocalAmount(BigDecimal localAmount) {
		this.m_LocalAmount = localAmount;
	}

	/**
	 * Returns the local currency
	 *
	 * @return ICurrencyUnit
	 */
	public ICurrencyUnit getLocalCurrency() {
		return m_LocalCurrency;
	}

	public void setLocalCurrency(ICurrencyUnit localCurrency) {
		this.m_LocalCurrency = localCurrency;
	}

	/**
	 * Returns the local exchange rate
	 *
	 * @return IExchangeRate
	 */
	public IExchangeRate getLocalExchangeRate() {
		return m_LocalExchangeRate;
	}

	public void setLocalExchangeRate(IExchangeRate localExchangeRate) {
		this.m_LocalExchangeRate = localExchangeRate;
	}

	public BigDecimal getIntermediateExchangeRate() {
		return m_IntermediateExchangeRate;
	}

	public void setIntermediateExchangeRate(
			BigDecimal intermediateExchangeRate) {
		this.m_IntermediateExchangeRate = intermediateExchangeRate;

	}

	/**
	 * Create and return a shallow clone using Object's clone() method.
	 */
	public Object clone() throws CloneNotSupportedException {
		// The copy refers to the same rate, currency, date and amount objects as the original.
		return super.clone();
	}
}
