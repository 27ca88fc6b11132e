/*
 * Builds cached currency data from the standard currency DAO. For "UN" it builds a map from
 * currency name to currency unit, and for "DE" a map from currency name to its description in the
 * language keys[2]. A currency that the conversion engine's expiring currency manager lists is
 * stored as an expiring currency instead, with its expiry reason, its replacing unit and the
 * warning periods of that reason.
 */
package com.sap.spe.conversion.impl;

import com.sap.spe.base.cache.BuilderAdapter;
import com.sap.spe.base.cache.DAOManager;
import com.sap.spe.conversion.ConversionEngineFactory;
import com.sap.spe.conversion.dao.CurrencyUnitDAO;
import com.sap.spe.conversion.exc.ConversionRuntimeException;
import com.sap.spe.conversion.to.CurrencyUnitDescriptionTO;
import com.sap.spe.conversion.to.CurrencyUnitTO;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The CurrencyUnitBuilder creates the currencies, expiring ones with their warning periods, and
 * their descriptions. keys[1] selects the object, keys[2] is the language of the descriptions.
 */
public class CurrencyUnitBuilder extends BuilderAdapter {

    static final String BUILDER_ID = "CU";

    static final String UNITS = "UN";

    static final String DESCRIPTIONS = "DE";

    @Override
    public Object create(String[] keys) {
        String objectType = keys[1];
        CurrencyUnitDAO dao = (CurrencyUnitDAO) DAOManager.get().getDAO("com.sap.spe.conversion", "CurrencyUnit",
                "dao.standard");
        if (objectType.equals(UNITS)) {
            return getUnits(dao);
        } else if (objectType.equals(DESCRIPTIONS)) {
            CurrencyUnitDescriptionTO[] descriptionTOs = dao.getDescriptions(keys[2]);
            // Keyed by currency name; if two descriptions share a name, the later one wins.
            Map descriptions = new HashMap(descriptionTOs.length);
            for (int i = 0; i < descriptionTOs.length; i++) {
                descriptions.put(descriptionTOs[i].currencyName, descriptionTOs[i]);
            }
            return descriptions;
        }
        // Unknown object types end here; for keys[1] "XX" the message argument is "CU|XX".
        throw new ConversionRuntimeException(701, new Object[] { BUILDER_ID + '|' + objectType }, null);
    }

    /**
     * @return the currencies by name; an expiring currency is an ExpiringCurrency with the
     *         warning periods of its expiry reason
     */
    private Map getUnits(CurrencyUnitDAO dao) {
        // The first pass stores a plain unit for every currency, so the second pass can find any
        // replacing currency whatever its position in the array.
        CurrencyUnitTO[] unitTOs = dao.getCurrencyUnits();
        Map units = new HashMap(unitTOs.length * 2);
        for (int i = 0; i < unitTOs.length; i++) {
            units.put(unitTOs[i].name, new CurrencyUnit(unitTOs[i].name, unitTOs[i].numberOfDecimals,
                    unitTOs[i].isoCode, unitTOs[i].isPrimaryUnitForIsoCodeConversion));
        }
        ExpiringCurrencyObjectManager expiringCurrencies = ((ConversionEngine) ConversionEngineFactory.getFactory()
                .getConversionEngine()).getExpiringCurrencyObjectManager();
        List warningPeriods = expiringCurrencies.getWarningPeriods();
        for (int i = 0; i < unitTOs.length; i++) {
            // Returns the name, the expiry reason and the replacing currency's name, or null for a
            // currency that does not expire.
            String[] expiring = expiringCurrencies.getExpiringCurrency(unitTOs[i].name);
            if (expiring == null) {
                continue;
            }
            ExpiringCurrency currency = new ExpiringCurrency(unitTOs[i].name, unitTOs[i].numberOfDecimals,
                    unitTOs[i].isoCode, unitTOs[i].isPrimaryUnitForIsoCodeConversion, expiring[1],
                    (CurrencyUnit) units.get(expiring[2]));
            for (Iterator iter = warningPeriods.iterator(); iter.hasNext();) {
                String[] period = (String[]) iter.next();
                // Only periods with the same expiry reason apply; each gives an object type, a
                // warning date and an error date.
                if (period[0] != null && period[0].equals(expiring[1])) {
                    currency.addWarningPeriod(period[1], period[2], period[3]);
                }
            }
            // Overwrites the plain unit that the first pass stored under the same name.
            units.put(unitTOs[i].name, currency);
        }
        return units;
    }
}
