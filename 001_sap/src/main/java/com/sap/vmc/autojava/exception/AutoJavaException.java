package com.sap.vmc.autojava.exception;

/**
 * Thrown when a background job cannot be stored or run. The message is given by a message key
 * and its argument.
 */
public class AutoJavaException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String messageKey;

    private final transient Object argument;

    public AutoJavaException(String messageKey, Object argument) {
        this(messageKey, argument, null);
    }

    public AutoJavaException(String messageKey, Object argument, Throwable cause) {
        super(messageKey + ": " + argument, cause);
        this.messageKey = messageKey;
        this.argument = argument;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public Object getArgument() {
        return argument;
    }
}
