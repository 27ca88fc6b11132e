package com.sap.spe.condmgnt.exception;

/**
 * Thrown when condition finding is given an argument it cannot use, such as several values for a
 * field that takes one.
 */
public class ConditionIllegalArgumentException extends ConditionRuntimeException {

    private static final long serialVersionUID = 1L;

    public ConditionIllegalArgumentException(int messageNumber, Object[] messageParameters,
            Throwable nestedException) {
        super(messageNumber, messageParameters, nestedException);
    }
}
