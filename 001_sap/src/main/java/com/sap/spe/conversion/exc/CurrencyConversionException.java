package com.sap.spe.conversion.exc;

/**
 * Thrown when an amount cannot be converted from one currency to another.
 */
public class CurrencyConversionException extends ConversionException {

    private static final long serialVersionUID = 1L;

    public CurrencyConversionException(int messageNumber, Object[] messageParameters, Throwable nestedException) {
        super(messageNumber, messageParameters, nestedException);
    }

    /**
     * For a message of another message class, such as one of the pricing.
     */
    public CurrencyConversionException(String messageClass, int messageNumber, Object[] messageParameters,
            Throwable nestedException) {
        super(messageClass, messageNumber, messageParameters, nestedException);
    }
}
