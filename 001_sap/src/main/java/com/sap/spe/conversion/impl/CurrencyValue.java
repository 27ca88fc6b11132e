package com.sap.spe.conversion.impl;

import com.sap.spe.conversion.ICurrencyConversionResult;
import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.IExchangeRate;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.conversion.exc.CurrencyConversionException;
import com.sap.sxe.sys.SAPDate;

import java.math.BigDecimal;

/**
 * An amount in a currency; converted through the {@link CurrencyValueConverter}.
 */
public class CurrencyValue extends DimensionalValue implements ICurrencyValue {

	private static final long serialVersionUID = 1L;

	public CurrencyValue(BigDecimal value, ICurrencyUnit unit) {
		m_value = value;
		m_unit = unit;
	}

	public ICurrencyConversionResult convertToLocalCurrency(SAPDate conversionDate, ICurrencyUnit localCurrency,
			String exchangeRateTypeName) throws ConversionMissingDataException, CurrencyConversionException {
		return convertToLocalCurrency(conversionDate, localCurrency, exchangeRateTypeName, null);
	}

	public ICurrencyConversionResult convertToLocalCurrency(SAPDate conversionDate, ICurrencyUnit localCurrency,
			String exchangeRateTypeName, BigDecimal externalRate)
			throws ConversionMissingDataException, CurrencyConversionException {
		CurrValConvResult result = CurrencyValueConverter.convertToLocalCurrency(conversionDate, m_value,
				(ICurrencyUnit) m_unit, localCurrency, exchangeRateTypeName, externalRate);
		return new Result(new CurrencyValue(result.getAmount(), localCurrency), result.getExchangeRate());
	}

	public ICurrencyConversionResult convertToForeignCurrency(SAPDate conversionDate, ICurrencyUnit foreignCurrency,
			String exchangeRateTypeName) throws ConversionMissingDataException, CurrencyConversionException {
		return convertToForeignCurrency(conversionDate, foreignCurrency, exchangeRateTypeName, null);
	}

	public ICurrencyConversionResult convertToForeignCurrency(SAPDate conversionDate, ICurrencyUnit foreignCurrency,
			String exchangeRateTypeName, BigDecimal externalRate)
			throws ConversionMissingDataException, CurrencyConversionException {
		CurrValConvResult result = CurrencyValueConverter.convertToForeignCurrency(conversionDate, m_value,
				(CurrencyUnit) m_unit, (CurrencyUnit) foreignCurrency, exchangeRateTypeName, externalRate);
		return new Result(new CurrencyValue(result.getAmount(), foreignCurrency), result.getExchangeRate());
	}

	/**
	 * The converted value and the exchange rate used.
	 */
	private static final class Result implements ICurrencyConversionResult {

		private final ICurrencyValue value;
		private final IExchangeRate exchangeRate;

		Result(ICurrencyValue value, IExchangeRate exchangeRate) {
			this.value = value;
			this.exchangeRate = exchangeRate;
		}

		public ICurrencyValue getValue() {
			return value;
		}

		public IExchangeRate getExchangeRate() {
			return exchangeRate;
		}
	}
}
