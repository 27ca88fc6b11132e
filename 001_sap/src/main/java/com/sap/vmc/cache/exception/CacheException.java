package com.sap.vmc.cache.exception;

/**
 * Thrown when the cache cannot be configured or cannot take an object.
 */
public class CacheException extends Exception {

    private static final long serialVersionUID = 1L;

    public CacheException(String message) {
        super(message);
    }

    public CacheException(String message, Throwable cause) {
        super(message, cause);
    }
}
