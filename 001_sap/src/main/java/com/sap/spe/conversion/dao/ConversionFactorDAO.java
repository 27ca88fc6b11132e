package com.sap.spe.conversion.dao;

import com.sap.spe.conversion.to.ConversionFactorTO;

/**
 * Reads the factors of the exchange rates.
 */
public interface ConversionFactorDAO {

    /**
     * @return the factors of the type between the currencies, with the dates they hold from
     */
    ConversionFactorTO[] getConversionFactors(String exchangeRateTypeName, String fromCurrency, String toCurrency);

    /**
     * @return the currencies with fixed rates of the type to the currency of the union
     */
    String[] getEmuCurrencyUnits(String exchangeRateTypeName, String currencyName);
}
