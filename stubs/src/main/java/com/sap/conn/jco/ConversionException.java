/*
 * Stand-in for the remote-call connector's conversion error: a field value that cannot be read as
 * the type asked for.
 */
package com.sap.conn.jco;

public class ConversionException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ConversionException(String message) {
        super(message);
    }

    public ConversionException(String message, Throwable cause) {
        super(message, cause);
    }
}
