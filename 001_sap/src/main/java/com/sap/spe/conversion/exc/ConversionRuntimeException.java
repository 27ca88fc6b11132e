package com.sap.spe.conversion.exc;

import com.sap.vmc.exception.BaseRuntimeException;

/**
 * Unchecked exception of the conversion engine, such as a request to a builder for an object type
 * it does not know.
 */
public class ConversionRuntimeException extends BaseRuntimeException {

    private static final long serialVersionUID = 1L;

    public ConversionRuntimeException(int messageNumber, Object[] messageParameters, Throwable nestedException) {
        super(ConversionException.MESSAGE_CLASS, messageNumber, messageParameters, nestedException);
    }
}
