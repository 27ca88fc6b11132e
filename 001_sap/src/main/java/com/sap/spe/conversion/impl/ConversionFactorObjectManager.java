package com.sap.spe.conversion.impl;

import com.sap.spe.base.cache.Key;
import com.sap.spe.conversion.IConversionFactor;
import com.sap.sxe.sys.SAPDate;

import java.util.Arrays;
import java.util.List;

/**
 * ConversionFactorObjectManager gives the conversion factors and the currencies of the European
 * Monetary Union from the cache, where the {@link ConversionFactorBuilder} creates them.
 */
public class ConversionFactorObjectManager extends ConversionObjectManager {

	/**
	 * @return the factors of the type and currencies valid at the date: the ones with the latest
	 *         date not after it; null if there are none
	 */
	public IConversionFactor getConversionFactor(String exRateTypeName, String fromCurrency, String toCurrency,
			SAPDate date) {
		String key = Key.create(ConversionFactorBuilder.BUILDER_ID, ConversionFactorBuilder.FACTORS, exRateTypeName,
				fromCurrency, toCurrency);
		IConversionFactor[] factors = (IConversionFactor[]) getCacheFacade().get(key, false);
		ConversionFactor valid = null;
		for (int i = 0; factors != null && i < factors.length; i++) {
			ConversionFactor factor = (ConversionFactor) factors[i];
			if (date != null && factor.getDate() != null && factor.getDate().compareTo(date) > 0) {
				continue;
			}
			if (valid == null || valid.getDate() == null
					|| (factor.getDate() != null && factor.getDate().compareTo(valid.getDate()) > 0)) {
				valid = factor;
			}
		}
		return valid;
	}

	/**
	 * @return whether the currency takes part in the European Monetary Union
	 */
	public boolean isEMUCurrency(String currencyName) {
		String key = Key.create(ConversionFactorBuilder.BUILDER_ID, ConversionFactorBuilder.EMU_CURRENCIES);
		String[] currencies = (String[]) getCacheFacade().get(key, false);
		if (currencies == null) {
			return false;
		}
		List list = Arrays.asList(currencies);
		return list.contains(currencyName);
	}
}
