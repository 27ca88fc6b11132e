/*
 * Holds an amount with its currency unit and converts it to a local or foreign currency through
 * CurrencyValueConverter. The converted amount is wrapped in a new CurrencyValue of the target
 * currency, together with the exchange rate used. The overloads without an external rate pass
 * null, which is turned into zero before the converter sees it. Formatting adds one zero per
 * currency decimal to the inherited pattern, unless the amount is whole.
 */
package com.sap.spe.conversion.impl;

import com.sap.spe.conversion.ConversionConstants;
import com.sap.spe.conversion.ICurrencyConversionResult;
import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.IExchangeRate;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.conversion.exc.CurrencyConversionException;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.SAPLocale;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * An amount in a currency; converted through the {@link CurrencyValueConverter}.
 */
public class CurrencyValue extends DimensionalValue implements ICurrencyValue {

	private static final long serialVersionUID = 1L;

	/**
	 * Stores the value and unit in the inherited fields as given, without checking them.
	 */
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
				(ICurrencyUnit) m_unit, localCurrency, exchangeRateTypeName, rateOrZero(externalRate));
		// The result carries the target currency, not the source one, plus the rate the converter
		// reports.
		return new Result(new CurrencyValue(result.getAmount(), localCurrency), result.getExchangeRate());
	}

	public ICurrencyConversionResult convertToForeignCurrency(SAPDate conversionDate, ICurrencyUnit foreignCurrency,
			String exchangeRateTypeName) throws ConversionMissingDataException, CurrencyConversionException {
		return convertToForeignCurrency(conversionDate, foreignCurrency, exchangeRateTypeName, null);
	}

	public ICurrencyConversionResult convertToForeignCurrency(SAPDate conversionDate, ICurrencyUnit foreignCurrency,
			String exchangeRateTypeName, BigDecimal externalRate)
			throws ConversionMissingDataException, CurrencyConversionException {
		// Unlike the local conversion, both units are cast to CurrencyUnit, so another
		// ICurrencyUnit implementation fails here with a ClassCastException.
		CurrValConvResult result = CurrencyValueConverter.convertToForeignCurrency(conversionDate, m_value,
				(CurrencyUnit) m_unit, (CurrencyUnit) foreignCurrency, exchangeRateTypeName, rateOrZero(externalRate));
		return new Result(new CurrencyValue(result.getAmount(), foreignCurrency), result.getExchangeRate());
	}

	/**
	 * The converter takes 0 for "no external rate".
	 */
	private static BigDecimal rateOrZero(BigDecimal externalRate) {
		return externalRate == null ? ConversionConstants.C_ZERO : externalRate;
	}

	/**
	 * The value with the decimals of the currency; a whole amount without decimals.
	 */
	public String getValueAsString() {
		// Uses the symbols of the JVM default locale.
		return format(new DecimalFormatSymbols());
	}

	public String getValueAsString(SAPLocale locale) {
		return format(locale.getDecimalFormatSymbols());
	}

	private String format(DecimalFormatSymbols symbols) {
		String pattern = c_physical_value_format_pattern;
		// One zero per currency decimal: with 2 decimals, "00" is appended to the base pattern.
		for (int i = 0; i < ((ICurrencyUnit) m_unit).getNumberOfDecimals(); i++) {
			pattern += "0";
		}
		// compareTo ignores scale, so 12.00 equals 12 and takes the whole-number pattern, while
		// 12.50 keeps the decimal one.
		if (m_value.compareTo(m_value.setScale(0, BigDecimal.ROUND_DOWN)) == 0) {
			pattern = c_dimensional_unit_format_pattern_0;
		}
		return new DecimalFormat(pattern, symbols).format(m_value);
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
