/*
 * Holds the outcome of a currency conversion: the converted value plus up to three exchange rates,
 * each with its own getter and setter and none depending on another.
 */
package com.sap.spe.pricing.transactiondata.impl;

import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.IExchangeRate;
import com.sap.spe.pricing.transactiondata.IPricingCurrencyConversionResult;

import java.io.Serializable;

/**
 * The result of a currency conversion done by {@link PricingConverter}.
 */
public class PricingCurrencyConversionResult implements IPricingCurrencyConversionResult, Serializable {

    private static final long serialVersionUID = 1L;

    private ICurrencyValue value;

    /**
     * Null until setLocalExchangeRate is called, and likewise for the two rates below. The
     * constructor fills only the value, so a reader must allow for any of the three rates being
     * absent.
     */
    private IExchangeRate localExchangeRate;

    private IExchangeRate foreignExchangeRate;

    private IExchangeRate directExchangeRate;

    /**
     * @param value the converted value
     */
    public PricingCurrencyConversionResult(ICurrencyValue value) {
        this.value = value;
    }

    public ICurrencyValue getValue() {
        return value;
    }

    /**
     * Replaces the value given to the constructor; nothing here checks for null.
     */
    public void setValue(ICurrencyValue value) {
        this.value = value;
    }

    public IExchangeRate getLocalExchangeRate() {
        return localExchangeRate;
    }

    public void setLocalExchangeRate(IExchangeRate localExchangeRate) {
        this.localExchangeRate = localExchangeRate;
    }

    public IExchangeRate getForeignExchangeRate() {
        return foreignExchangeRate;
    }

    public void setForeignExchangeRate(IExchangeRate foreignExchangeRate) {
        this.foreignExchangeRate = foreignExchangeRate;
    }

    public IExchangeRate getDirectExchangeRate() {
        return directExchangeRate;
    }

    public void setDirectExchangeRate(IExchangeRate directExchangeRate) {
        this.directExchangeRate = directExchangeRate;
    }
}
