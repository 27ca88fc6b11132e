/*
 * Declares reads of all currency units and of their descriptions in a given language.
 */
package com.sap.spe.conversion.dao;

import com.sap.spe.conversion.to.CurrencyUnitDescriptionTO;
import com.sap.spe.conversion.to.CurrencyUnitTO;

/**
 * Reads the currencies.
 */
public interface CurrencyUnitDAO {

    CurrencyUnitTO[] getCurrencyUnits();

    CurrencyUnitDescriptionTO[] getDescriptions(String language);
}
