/*
 * Checked exception for contradictory conversion customizing, reported under the conversion
 * message class of ConversionException.
 */
package com.sap.spe.conversion.exc;

/**
 * Thrown when the conversion customizing contradicts itself.
 */
public class ConversionInconsistentDataException extends ConversionException {

    private static final long serialVersionUID = 1L;

    public ConversionInconsistentDataException(int messageNumber, Object[] messageParameters, Throwable nestedException) {
        super(messageNumber, messageParameters, nestedException);
    }
}
