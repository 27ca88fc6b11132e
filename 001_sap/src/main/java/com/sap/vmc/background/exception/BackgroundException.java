package com.sap.vmc.background.exception;

/**
 * Thrown when a background job cannot be defined, submitted or run.
 */
public class BackgroundException extends Exception {

    private static final long serialVersionUID = 1L;

    public BackgroundException(String message) {
        super(message);
    }

    public BackgroundException(String message, Throwable cause) {
        super(message, cause);
    }
}
