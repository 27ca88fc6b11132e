package com.sap.vmc.monitor.jarm;

/**
 * Thrown when monitor settings cannot be applied.
 */
public class MonitorException extends Exception {

    private static final long serialVersionUID = 1L;

    public MonitorException(String message) {
        super(message);
    }

    public MonitorException(String message, Throwable cause) {
        super(message, cause);
    }
}
