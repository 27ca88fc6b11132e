package com.sap.spe.conversion.impl;

import com.sap.spe.base.cache.Key;
import com.sap.spe.conversion.to.EmuKeysTO;

/**
 * EmuKeysObjectManager gives the keys of the European Monetary Union from the cache, where the
 * {@link EmuKeysBuilder} reads them.
 */
public class EmuKeysObjectManager extends ConversionObjectManager {

	private EmuKeysTO getEmuKeys() {
		String key = Key.create(EmuKeysBuilder.BUILDER_ID, EmuKeysBuilder.EMU_KEYS);
		return (EmuKeysTO) getCacheFacade().get(key, false);
	}

	/**
	 * @return the exchange rate type of the fixed rates of the union, or null
	 */
	public String getExRate() {
		EmuKeysTO keys = getEmuKeys();
		return keys == null ? null : keys.exchangeRateTypeFixedRates;
	}

	/**
	 * @return the currency of the union, or null
	 */
	public String getCurrency() {
		EmuKeysTO keys = getEmuKeys();
		return keys == null ? null : keys.newCurrencyKey;
	}

	/**
	 * @return the date from which the fixed rates hold, yyyyMMdd, or null
	 */
	public String getDate() {
		EmuKeysTO keys = getEmuKeys();
		return keys == null ? null : keys.date;
	}
}
