package com.sap.spe.conversion.exc;

/**
 * Thrown when a unit, currency, conversion factor or exchange rate is not found.
 */
public class ConversionMissingDataException extends ConversionException {

    private static final long serialVersionUID = 1L;

    public ConversionMissingDataException(int messageNumber, Object[] messageParameters, Throwable nestedException) {
        super(messageNumber, messageParameters, nestedException);
    }
}
