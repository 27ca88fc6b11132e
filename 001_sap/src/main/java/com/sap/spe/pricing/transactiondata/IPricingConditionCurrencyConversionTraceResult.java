/*
 * Mutable record of the currency conversion of one condition. The setters fill in the condition,
 * the source value, the exchange rate from the database, the library trace result and three EMU
 * flags. The flags can be set but not read through this interface.
 */
package com.sap.spe.pricing.transactiondata;

import com.sap.spe.conversion.ICurrencyConversionTraceResult;
import com.sap.spe.conversion.ICurrencyValue;

import java.math.BigDecimal;

/**
 * The trace of the currency conversion of one pricing condition.
 */
public interface IPricingConditionCurrencyConversionTraceResult {

    /**
     * Object.clone is protected, and redeclaring it here makes copying public to callers of the
     * interface.
     */
    Object clone();

    IPricingCondition getCondType();

    ICurrencyConversionTraceResult getCurrencyConversionTraceResult();

    BigDecimal getDBExchangeRate();

    ICurrencyValue getFromCurrencyValue();

    void setCondType(IPricingCondition pricingCondition);

    /**
     * Sets DB exchange rate
     */
    void setDBExchangeRate(BigDecimal dbExchangeRate);

    void setCurrencyConversionTraceResult(ICurrencyConversionTraceResult currencyConversionTraceResult);

    void setForeignEMU(boolean isEMUCurrency);

    void setFromCurrencyValue(ICurrencyValue fromCurrencyValue);

    void setFromEMU(boolean isEMUCurrency);

    void setLocalEMU(boolean isEMUCurrency);
}
