package com.sap.vmc.localization;

/**
 * Thrown when a resource bundle or one of its texts cannot be read.
 */
public class ResourceException extends Exception {

    private static final long serialVersionUID = 1L;

    public ResourceException(String message) {
        super(message);
    }

    public ResourceException(String message, Throwable cause) {
        super(message, cause);
    }
}
