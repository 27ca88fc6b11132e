package com.sap.vmc.config;

/**
 * Thrown when a configuration lacks a setting or holds one that cannot be used.
 */
public class WrongConfigException extends ConfigException {

    private static final long serialVersionUID = 1L;

    public WrongConfigException(String message) {
        super(message);
    }

    public WrongConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
