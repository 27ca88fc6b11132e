package com.sap.spe.conversion.exc;

/**
 * Thrown when a calculation with a value or a unit cannot be done, such as a conversion between
 * units of different dimensions.
 */
public class ConversionArithmeticException extends ConversionException {

    private static final long serialVersionUID = 1L;

    public ConversionArithmeticException(int messageNumber, Object[] messageParameters, Throwable nestedException) {
        super(messageNumber, messageParameters, nestedException);
    }
}
