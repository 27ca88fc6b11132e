package com.sap.spe.conversion.impl;

import com.sap.spe.base.cache.Key;
import com.sap.spe.conversion.ConversionEngineFactory;
import com.sap.spe.conversion.IExchangeRateType;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.sxe.sys.SAPDate;

import java.util.Map;

/**
 * ExchangeRateTypeObjectManager gives the exchange rate types from the cache, where the
 * {@link ExchangeRateTypeBuilder} creates them.
 */
public class ExchangeRateTypeObjectManager extends ConversionObjectManager {

	/**
	 * @throws ConversionMissingDataException if there is no type of this name
	 */
	public IExchangeRateType getExchangeRateType(String name) throws ConversionMissingDataException {
		String key = Key.create(ExchangeRateTypeBuilder.BUILDER_ID, ExchangeRateTypeBuilder.TYPES);
		Map types = (Map) getCacheFacade().get(key, false);
		IExchangeRateType type = types == null ? null : (IExchangeRateType) types.get(name);
		if (type == null) {
			throw new ConversionMissingDataException(128, new Object[] { name }, null);
		}
		return type;
	}

	/**
	 * The type whose rates are used for the type between the currencies at the date: the
	 * alternative type of the conversion factors, once their alternative date is reached, else
	 * the type itself.
	 *
	 * @throws ConversionMissingDataException if there is no such type
	 */
	public IExchangeRateType getDerivedExchangeRateType(String name, String fromCurrency, String toCurrency,
			SAPDate date) throws ConversionMissingDataException {
		ConversionEngine convEngine = (ConversionEngine) ConversionEngineFactory.getFactory().getConversionEngine();
		ConversionFactor factor = (ConversionFactor) convEngine.getConversionFactorObjectManager()
				.getConversionFactor(name, fromCurrency, toCurrency, date);
		if (factor != null && factor.getAlternativeExchangeRateTypeName() != null
				&& factor.getAlternativeExchangeRateTypeName().trim().length() > 0
				&& (factor.getAlternativeDate() == null || date == null || factor.getAlternativeDate().compareTo(date) <= 0)) {
			return getExchangeRateType(factor.getAlternativeExchangeRateTypeName());
		}
		return getExchangeRateType(name);
	}
}
