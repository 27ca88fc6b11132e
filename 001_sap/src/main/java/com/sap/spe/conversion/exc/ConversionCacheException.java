package com.sap.spe.conversion.exc;

/**
 * Thrown when the conversion cache cannot deliver an object.
 */
public class ConversionCacheException extends ConversionRuntimeException {

    private static final long serialVersionUID = 1L;

    public ConversionCacheException(int messageNumber, Object[] messageParameters, Throwable nestedException) {
        super(messageNumber, messageParameters, nestedException);
    }
}
