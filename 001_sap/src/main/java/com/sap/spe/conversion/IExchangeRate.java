/*
 * Declares an exchange rate of one type between two currency names, valid from a date. It carries
 * a raw rate, from and to factors, and a resulting rate. The resulting rate is available at five
 * or eleven decimals, and as text in a given locale. The resulting rate and both factors can also
 * be set.
 */
package com.sap.spe.conversion;

import java.io.Serializable;

import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.SAPLocale;
import java.math.BigDecimal;

/**
 * An exchange rate of a type between two currencies, valid from a date.
 */
public interface IExchangeRate extends Serializable {

    IExchangeRateType getExchangeRateType();

    String getExchangeRateTypeName();

    String getFromCurrency();

    String getToCurrency();

    SAPDate getDate();

    BigDecimal getResultingRate5Decimals();

    String getResultingRate5DecimalsAsString();

    String getResultingRate5DecimalsAsString(SAPLocale locale);

    BigDecimal getResultingRate11Decimals();

    BigDecimal getRate();

    int getFromFactor();

    int getToFactor();

    BigDecimal getResultingRate();

    void setResultingRate(BigDecimal rate);

    void setFromFactor(int factor);

    void setToFactor(int factor);
}
