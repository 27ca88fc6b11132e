package com.sap.spe.pricing.transactiondata.userexit;

import com.sap.spe.conversion.ICurrencyValue;

/**
 * The last price as the user exits see it.
 */
public interface ILastPriceUserExit {

    ICurrencyValue getRate();

    void setRate(ICurrencyValue rate);

    void setValue(ICurrencyValue value);
}
