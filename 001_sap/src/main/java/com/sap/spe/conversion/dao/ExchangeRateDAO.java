package com.sap.spe.conversion.dao;

import com.sap.spe.conversion.to.ExchangeRateTO;

/**
 * Reads the exchange rates.
 */
public interface ExchangeRateDAO {

    /**
     * @param date the date, yyyyMMdd
     * @param exactDate whether the rate must be valid from exactly this date
     * @return the rate of the type between the currencies with the latest date not after the
     *         date, or null
     */
    ExchangeRateTO getExchangeRate(String exchangeRateTypeName, String fromCurrency, String toCurrency, String date,
            boolean exactDate);
}
