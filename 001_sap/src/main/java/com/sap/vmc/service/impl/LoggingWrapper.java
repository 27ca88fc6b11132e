/*
 * Static helpers for the service layer's logging. logInfo, logWarning and logError write numbered
 * messages of the message class through the category at severities 300, 400 and 500. The trace
 * methods write plain text to the location instead. Every method takes the caller's sub-location,
 * either as a text prefix or as its own argument. beDebug and beWarning pass on what the location
 * answers, so a caller can check them before building a costly message.
 */
package com.sap.vmc.service.impl;

import com.sap.vmc.logging.Category;
import com.sap.vmc.logging.LocalizableCategory;
import com.sap.vmc.logging.Location;

/**
 * The logging of the service layer: numbered messages of its message class go to its category,
 * traces to its location, each with the sub-location of the calling class.
 */
final class LoggingWrapper implements ResourceKeys {

    private static final Location location = Location.getLocation(LOG_LOCATION_NAME);

    private static final LocalizableCategory category =
            LocalizableCategory.getCategory(Category.SYS_SERVER, LOG_CATEGORY_NAME);

    private LoggingWrapper() {
    }

    static boolean beDebug() {
        return location.beDebug();
    }

    static boolean beWarning() {
        return location.beWarning();
    }

    /**
     * The text gets the sub-location as a prefix, e.g. subloc "Starter" and text "started" give
     * "Starter: started"; the args are passed on for the numbered message.
     */
    static void logInfo(int messageNr, Object[] args, String text, String subloc) {
        category.log(300, location, MSG_CLASS, messageNr, subloc + ": " + text, args);
    }

    static void logWarning(int messageNr, Object[] args, String text, String subloc) {
        category.log(400, location, MSG_CLASS, messageNr, subloc + ": " + text, args);
    }

    static void logError(int messageNr, Object[] args, String text, String subloc) {
        category.log(500, location, MSG_CLASS, messageNr, subloc + ": " + text, args);
    }

    static void traceDebug(String subloc, String message) {
        location.debugT(subloc, message);
    }

    static void tracePath(String subloc, String message) {
        // Path tracing goes through logT at severity 200, not through a method of its own.
        location.logT(200, subloc, message);
    }

    static void traceWarning(String subloc, String message) {
        location.warningT(subloc, message);
    }

    static void traceError(String subloc, String message) {
        location.errorT(subloc, message);
    }

    static void traceThrowable(int severity, String subloc, String message, Throwable throwable) {
        location.traceThrowableT(severity, subloc, message, throwable);
    }

    static void catching(String subloc, Throwable throwable) {
        location.catching(subloc, throwable);
    }
}
