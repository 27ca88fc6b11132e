package com.sap.vmc.config;

/**
 * Thrown when a configuration cannot be read, written or applied.
 */
public class ConfigException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConfigException() {
        super();
    }

    public ConfigException(String message) {
        super(message);
    }

    public ConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
