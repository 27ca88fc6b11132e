package com.sap.spe.condmgnt.exception;

/**
 * Thrown by the condition builders and object managers when the cache cannot deliver an object;
 * a builder wraps its checked exception as the nested one.
 */
public class ConditionCacheException extends ConditionRuntimeException {

    private static final long serialVersionUID = 1L;

    public ConditionCacheException(int messageNumber, Object[] messageParameters, Throwable nestedException) {
        super(messageNumber, messageParameters, nestedException);
    }
}
