package com.sap.spe.conversion.exc;

/**
 * Thrown when a value cannot be read from its text.
 */
public class ConversionParseException extends ConversionException {

    private static final long serialVersionUID = 1L;

    public ConversionParseException(int messageNumber, Object[] messageParameters, Throwable nestedException) {
        super(messageNumber, messageParameters, nestedException);
    }
}
