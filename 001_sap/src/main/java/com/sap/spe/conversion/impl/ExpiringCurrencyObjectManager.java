package com.sap.spe.conversion.impl;

import com.sap.spe.base.cache.Key;

import java.util.List;
import java.util.Map;

/**
 * ExpiringCurrencyObjectManager gives the expiring currencies, their warning periods and the
 * object types of the checks from the cache, where the {@link ExpiringCurrencyBuilder} creates
 * them.
 */
public class ExpiringCurrencyObjectManager extends ConversionObjectManager {

	/**
	 * @return whether the checks of expiring currencies know the object type
	 */
	public boolean isValidObjectType(String objectType) {
		String key = Key.create(ExpiringCurrencyBuilder.BUILDER_ID, ExpiringCurrencyBuilder.OBJECT_TYPES);
		Map objectTypes = (Map) getCacheFacade().get(key, false);
		return objectTypes != null && objectTypes.containsKey(objectType);
	}

	/**
	 * @return the warning periods: String arrays of expiry reason, object type, warning date and
	 *         error date
	 */
	public List getWarningPeriods() {
		String key = Key.create(ExpiringCurrencyBuilder.BUILDER_ID, ExpiringCurrencyBuilder.WARNING_PERIODS);
		return (List) getCacheFacade().get(key, false);
	}

	/**
	 * @return the expiring currency: a String array of its name, its expiry reason and the name
	 *         of the currency that replaces it; null if the currency does not expire
	 */
	public String[] getExpiringCurrency(String currencyName) {
		String key = Key.create(ExpiringCurrencyBuilder.BUILDER_ID, ExpiringCurrencyBuilder.EXPIRING_CURRENCIES);
		Map currencies = (Map) getCacheFacade().get(key, false);
		return currencies == null ? null : (String[]) currencies.get(currencyName);
	}
}
