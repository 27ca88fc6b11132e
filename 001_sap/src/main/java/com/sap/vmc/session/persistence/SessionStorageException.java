package com.sap.vmc.session.persistence;

/**
 * Thrown when a session store cannot read or write a session.
 */
public class SessionStorageException extends Exception {

    private static final long serialVersionUID = 1L;

    public SessionStorageException(String message) {
        super(message);
    }

    public SessionStorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
