/*
 * Declares a currency as a dimensional unit that reports EMU membership.
 */
package com.sap.spe.conversion;

/**
 * A currency.
 */
public interface ICurrencyUnit extends IDimensionalUnit {

    boolean isEMUCurrency();
}
