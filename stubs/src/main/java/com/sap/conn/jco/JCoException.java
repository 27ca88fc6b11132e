/*
 * Stand-in for the remote-call connector's checked error of a remote call, a destination or a
 * repository.
 */
package com.sap.conn.jco;

public class JCoException extends Exception {

    private static final long serialVersionUID = 1L;

    public JCoException(String message) {
        super(message);
    }
}
