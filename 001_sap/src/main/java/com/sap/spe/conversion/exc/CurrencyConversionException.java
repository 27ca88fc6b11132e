package com.sap.spe.conversion.exc;

/**
 * Thrown when an amount cannot be converted from one currency to another.
 */
public class CurrencyConversionException extends ConversionException {

    private static final long serialVersionUID = 1L;

    public CurrencyConversionException(int messageNumber, Object[] messageParameters, Throwable nestedException) {
        super(messageNumber, messageParameters, nestedException);
    }
}
