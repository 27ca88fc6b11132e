package com.sap.spe.conversion.exc;

import com.sap.vmc.exception.BaseException;

/**
 * Base of the checked exceptions of the conversion engine; their messages are in the class
 * PRC_CNV.
 */
public abstract class ConversionException extends BaseException {

    private static final long serialVersionUID = 1L;

    /** Message class of the conversion messages. */
    public static final String MESSAGE_CLASS = "PRC_CNV";

    public ConversionException(int messageNumber, Object[] messageParameters, Throwable nestedException) {
        super(MESSAGE_CLASS, messageNumber, messageParameters, nestedException);
    }

    /**
     * For a message of another message class.
     */
    public ConversionException(String messageClass, int messageNumber, Object[] messageParameters,
            Throwable nestedException) {
        super(messageClass, messageNumber, messageParameters, nestedException);
    }
}
