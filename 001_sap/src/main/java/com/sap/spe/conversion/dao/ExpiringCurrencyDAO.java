/*
 * Declares reads of expiring currencies, their warning and error date periods, and the object
 * types those checks use.
 */
package com.sap.spe.conversion.dao;

import com.sap.spe.conversion.to.ExpiringCurrenciesObjectTypeTO;
import com.sap.spe.conversion.to.ExpiringCurrenciesWarningDatesTO;
import com.sap.spe.conversion.to.ExpiringCurrencyTO;

/**
 * Reads the expiring currencies.
 */
public interface ExpiringCurrencyDAO {

    ExpiringCurrencyTO[] getExpiringCurrencies();

    ExpiringCurrenciesWarningDatesTO[] getWarningPeriods();

    ExpiringCurrenciesObjectTypeTO[] getObjectTypes();
}
