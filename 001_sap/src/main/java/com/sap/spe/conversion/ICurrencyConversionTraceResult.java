/*
 * Declares a mutable record of one currency conversion that can be serialized and copied. It holds
 * a direct step's amount and rate, local and foreign amounts with their currencies and rates, the
 * rate type, an intermediate rate, and two rate dates: condition to local, and local to foreign.
 * Getters and setters mostly come in pairs, but the direct amount has only a setter at this level.
 */
package com.sap.spe.conversion;

import com.sap.sxe.sys.SAPDate;
import java.io.Serializable;
import java.math.BigDecimal;

/**
 * What a currency conversion traced: the amounts, currencies, exchange rates and dates it used.
 */
public interface ICurrencyConversionTraceResult extends Serializable, Cloneable {

    void setDirectAmount(BigDecimal directAmount);

    IExchangeRate getDirectExchangeRate();

    void setDirectExchangeRate(IExchangeRate directExchangeRate);

    SAPDate getConditionToLocalExchangeRateDate();

    void setConditionToLocalExchangeRateDate(SAPDate conditionToLocalExchangeRateDate);

    SAPDate getLocalToForeignExchangeRateDate();

    void setLocalToForeignExchangeRateDate(SAPDate localToForeignExchangeRateDate);

    String getExchangeRateType();

    void setExchangeRateType(String exchangeRateType);

    BigDecimal getForeignAmount();

    void setForeignAmount(BigDecimal foreignAmount);

    ICurrencyUnit getForeignCurrency();

    void setForeignCurrency(ICurrencyUnit foreignCurrency);

    IExchangeRate getForeignExchangeRate();

    void setForeignExchangeRate(IExchangeRate foreignExchangeRate);

    BigDecimal getLocalAmount();

    void setLocalAmount(BigDecimal localAmount);

    ICurrencyUnit getLocalCurrency();

    void setLocalCurrency(ICurrencyUnit localCurrency);

    IExchangeRate getLocalExchangeRate();

    void setLocalExchangeRate(IExchangeRate localExchangeRate);

    BigDecimal getIntermediateExchangeRate();

    void setIntermediateExchangeRate(BigDecimal intermediateExchangeRate);

    /**
     * Object.clone is protected, so redeclaring it here lets callers copy a trace through the
     * interface type.
     */
    Object clone() throws CloneNotSupportedException;
}
