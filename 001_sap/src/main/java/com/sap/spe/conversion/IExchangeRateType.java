package com.sap.spe.conversion;

import java.io.Serializable;

/**
 * A type of exchange rates: its base currency, if rates are kept against one, and whether rates
 * may be inverted.
 */
public interface IExchangeRateType extends Serializable {

    String getName();

    /**
     * @return the base currency, or null if the rates are kept between any two currencies
     */
    String getBaseCurrencyName();

    /**
     * @return whether a rate may be found by inverting the rate of the other direction
     */
    boolean getInversionIndicator();

    /**
     * @return whether the type holds the fixed rates of the European Monetary Union
     */
    boolean isPartOfEMU();
}
