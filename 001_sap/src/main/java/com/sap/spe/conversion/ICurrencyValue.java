package com.sap.spe.conversion;

import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.conversion.exc.CurrencyConversionException;
import com.sap.sxe.sys.SAPDate;

import java.math.BigDecimal;

/**
 * An amount in a currency.
 */
public interface ICurrencyValue extends IDimensionalValue {

    /**
     * Converts this amount, in a foreign currency, to the local currency.
     *
     * @param conversionDate the date of the exchange rate
     * @param localCurrency the local currency
     * @param exchangeRateTypeName the type of the exchange rate
     */
    ICurrencyConversionResult convertToLocalCurrency(SAPDate conversionDate, ICurrencyUnit localCurrency,
            String exchangeRateTypeName) throws ConversionMissingDataException, CurrencyConversionException;

    /**
     * As {@link #convertToLocalCurrency(SAPDate, ICurrencyUnit, String)}, with a given rate.
     */
    ICurrencyConversionResult convertToLocalCurrency(SAPDate conversionDate, ICurrencyUnit localCurrency,
            String exchangeRateTypeName, BigDecimal externalRate)
            throws ConversionMissingDataException, CurrencyConversionException;

    /**
     * Converts this amount, in the local currency, to a foreign currency.
     */
    ICurrencyConversionResult convertToForeignCurrency(SAPDate conversionDate, ICurrencyUnit foreignCurrency,
            String exchangeRateTypeName) throws ConversionMissingDataException, CurrencyConversionException;

    /**
     * As {@link #convertToForeignCurrency(SAPDate, ICurrencyUnit, String)}, with a given rate.
     */
    ICurrencyConversionResult convertToForeignCurrency(SAPDate conversionDate, ICurrencyUnit foreignCurrency,
            String exchangeRateTypeName, BigDecimal externalRate)
            throws ConversionMissingDataException, CurrencyConversionException;
}
