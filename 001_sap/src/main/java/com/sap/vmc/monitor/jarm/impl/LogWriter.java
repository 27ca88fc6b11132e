/*
 * Sends the monitoring's trace messages to its one trace location, each with the caller's
 * sub-location either as a text prefix or as a separate argument.
 */
package com.sap.vmc.monitor.jarm.impl;

import com.sap.vmc.logging.Location;

/**
 * Writes the traces of the monitoring.
 */
public class LogWriter {

    private static final Location location = Location.getLocation("com.sap.vmc.monitor.jarm");

    private LogWriter() {
    }

    public static void trcWritePath(String subLocation, String message) {
        // Checked first, so the message is only concatenated when path tracing is on.
        if (location.bePath()) {
            location.pathT(subLocation + ": " + message);
        }
    }

    public static void trcStackTrace(String subLocation, String message, Throwable throwable) {
        location.traceThrowableT(500, subLocation, message, throwable);
    }
}
