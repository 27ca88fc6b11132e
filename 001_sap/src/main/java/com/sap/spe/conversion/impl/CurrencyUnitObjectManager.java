package com.sap.spe.conversion.impl;

import com.sap.spe.base.cache.Key;
import com.sap.spe.base.util.F4Help;
import com.sap.spe.base.util.F4HelpEntry;
import com.sap.spe.base.util.IF4Help;
import com.sap.spe.base.util.SystemInfo;
import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.conversion.exc.ConversionInconsistentDataException;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.conversion.to.CurrencyUnitDescriptionTO;

import java.util.Iterator;
import java.util.Map;

/**
 * CurrencyUnitObjectManager gives the currencies and their descriptions from the cache, where the
 * {@link CurrencyUnitBuilder} creates them.
 */
public class CurrencyUnitObjectManager extends ConversionObjectManager {

	private static final byte SHORT_DESCRIPTION = 3;

	private Map getUnits() {
		return (Map) getCacheFacade().get(Key.create(CurrencyUnitBuilder.BUILDER_ID, CurrencyUnitBuilder.UNITS), false);
	}

	/**
	 * @throws ConversionMissingDataException if there is no currency of this name
	 */
	public ICurrencyUnit getCurrencyUnit(String unitName) throws ConversionMissingDataException {
		ICurrencyUnit unit = (ICurrencyUnit) getUnits().get(unitName);
		if (unit == null) {
			throw new ConversionMissingDataException(130, new Object[] { unitName }, null);
		}
		return unit;
	}

	/**
	 * @return the primary currency of the ISO code, or the only one with it
	 * @throws ConversionMissingDataException if no currency has the ISO code
	 * @throws ConversionInconsistentDataException if several currencies have it and none is
	 *         primary
	 */
	public ICurrencyUnit getCurrencyUnitByIsoCode(String isoCode)
			throws ConversionMissingDataException, ConversionInconsistentDataException {
		ICurrencyUnit found = null;
		int count = 0;
		for (Iterator iter = getUnits().values().iterator(); iter.hasNext();) {
			ICurrencyUnit unit = (ICurrencyUnit) iter.next();
			if (isoCode.equals(unit.getIsoCode())) {
				if (unit.isPrimaryUnitForIsoCodeConversion()) {
					return unit;
				}
				found = unit;
				count++;
			}
		}
		if (count == 0) {
			throw new ConversionMissingDataException(600, new Object[] { isoCode }, null);
		}
		if (count > 1) {
			throw new ConversionInconsistentDataException(600, new Object[] { isoCode }, null);
		}
		return found;
	}

	/**
	 * @param textType 3 for the short description, 4 for the long one
	 * @return the description in the active language, or the name of the currency if it has none
	 */
	public String getExternalUnitName(ICurrencyUnit unit, byte textType) {
		String key = Key.create(CurrencyUnitBuilder.BUILDER_ID, CurrencyUnitBuilder.DESCRIPTIONS,
				SystemInfo.getActiveLanguage());
		Map descriptions = (Map) getCacheFacade().get(key, false);
		CurrencyUnitDescriptionTO description = descriptions == null ? null
				: (CurrencyUnitDescriptionTO) descriptions.get(unit.getUnitName());
		if (description == null) {
			return unit.getUnitName();
		}
		return textType == SHORT_DESCRIPTION ? description.shortDescription : description.longDescription;
	}

	/**
	 * @return whether the currency takes part in the European Monetary Union
	 */
	public boolean isEMUCurrency(String unitName) {
		ConversionEngine convEngine = (ConversionEngine) com.sap.spe.conversion.ConversionEngineFactory.getFactory()
				.getConversionEngine();
		return convEngine.getConversionFactorObjectManager().isEMUCurrency(unitName);
	}

	/**
	 * @return the currencies with their names and long descriptions
	 */
	public IF4Help getF4HelpCurrencyUnits() {
		F4Help help = new F4Help();
		for (Iterator iter = getUnits().values().iterator(); iter.hasNext();) {
			ICurrencyUnit unit = (ICurrencyUnit) iter.next();
			if (!unit.getUnitName().equals("")) {
				help.addEntry(new F4HelpEntry(unit.getUnitName(), unit.getExternalUnitName(),
						unit.getExternalUnitNameTech(), unit.getLongDescription()));
			}
		}
		return help;
	}
}
