package com.sap.spe.conversion.exc;

/**
 * Thrown when a conversion is asked for with arguments it cannot use.
 */
public class ConversionIllegalArgumentException extends ConversionRuntimeException {

    private static final long serialVersionUID = 1L;

    public ConversionIllegalArgumentException(int messageNumber, Object[] messageParameters, Throwable nestedException) {
        super(messageNumber, messageParameters, nestedException);
    }
}
