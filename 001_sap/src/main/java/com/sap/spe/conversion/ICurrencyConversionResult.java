package com.sap.spe.conversion;

/**
 * The result of a currency conversion: the converted value and the exchange rate used.
 */
public interface ICurrencyConversionResult {

    ICurrencyValue getValue();

    IExchangeRate getExchangeRate();
}
