package com.sap.spe.conversion;

import java.io.Serializable;

/**
 * The factors of the exchange rates of a type between two currencies.
 */
public interface IConversionFactor extends Serializable {

    int getFromFactor();

    int getToFactor();
}
