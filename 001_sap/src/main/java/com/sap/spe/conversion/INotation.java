package com.sap.spe.conversion;

/**
 * The notation of the exchange rates between two currencies.
 */
public interface INotation {

    boolean isDirectNotation();

    boolean isIndirectNotation();
}
