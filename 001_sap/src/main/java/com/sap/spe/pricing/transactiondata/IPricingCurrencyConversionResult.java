package com.sap.spe.pricing.transactiondata;

import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.IExchangeRate;

/**
 * The result of a currency conversion done by the pricing engine: the converted value and the
 * exchange rates the conversion used. A rate that the conversion did not use is null.
 */
public interface IPricingCurrencyConversionResult {

    /**
     * @return the converted value
     */
    ICurrencyValue getValue();

    /**
     * @return the rate from the source currency to the local currency, or null
     */
    IExchangeRate getLocalExchangeRate();

    /**
     * @return the rate from the local currency to the target currency, or null
     */
    IExchangeRate getForeignExchangeRate();

    /**
     * @return the rate from the source currency directly to the target currency, or null
     */
    IExchangeRate getDirectExchangeRate();
}
