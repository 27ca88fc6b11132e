/*
 * Stand-in for the remote-call connector's backend exception: a remote function ends with the
 * exception named by its key, and a message; an exception given by its key alone has that key as
 * message.
 */
package com.sap.conn.jco;

public class AbapException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String key;

    public AbapException(String key) {
        this(key, key);
    }

    public AbapException(String key, String message) {
        super(message);
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return key + ": " + getMessage();
    }
}
