/*
 * Wraps a logging handle looked up by name from LoggingServiceFactory and forwards each trace and
 * log call to it, filling arguments into messages with MessageFormat first. Some overloads ask the
 * handle whether the level is active before formatting, so no string is built when it is off,
 * while others format or forward without asking. The handle is fixed at construction, and each
 * getLocation call builds a new Location around a fresh lookup.
 */
package com.sap.vmc.logging;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;

import java.text.MessageFormat;

/**
 * A named trace location of the container. Every location writes through the logging handle of
 * the same name (see {@link LoggingServiceFactory}); messages with arguments are formatted with
 * {@link MessageFormat}, so "{0}" stands for the first argument.
 */
public class Location {

    private final ILoggingHandle handle;

    private String resourceBundleName;

    protected Location(ILoggingHandle handle) {
        this.handle = handle;
    }

    public static Location getLocation(String name) {
        return new Location(LoggingServiceFactory.getLoggingHandle(name));
    }

    /**
     * A null class is passed on as a null name; otherwise the fully qualified class name selects
     * the handle.
     */
    public static Location getLocation(Class location) {
        return getLocation(location == null ? null : location.getName());
    }

    public String getName() {
        return handle.getName();
    }

    /**
     * The bundle that holds the texts of the message ids logged through this location.
     */
    public void setResourceBundleName(String resourceBundleName) {
        this.resourceBundleName = resourceBundleName;
    }

    public String getResourceBundleName() {
        return resourceBundleName;
    }

    ILoggingHandle getHandle() {
        return handle;
    }

    /**
     * Fills the arguments into the message; without arguments the message stays as it is.
     */
    static String format(String message, Object[] args) {
        // A null message, null arguments or an empty array return the message unchanged, so a text
        // holding "{0}" with no arguments keeps the placeholder.
        if (args == null || args.length == 0 || message == null) {
            return message;
        }
        try {
            // MessageFormat treats a single apostrophe as the start of quoted text in which "{0}"
            // is not replaced, so a literal apostrophe must be written as two.
            return MessageFormat.format(message, args);
        } catch (IllegalArgumentException e) {
            return message + " " + java.util.Arrays.asList(args);
        }
    }

    public boolean beDebug() {
        return handle.beDebug();
    }

    public boolean bePath() {
        return handle.bePath();
    }

    public boolean beInfo() {
        return handle.beInfo();
    }

    public boolean beWarning() {
        return handle.beWarning();
    }

    public boolean beError() {
        return handle.beError();
    }

    public boolean beLogged(int severity) {
        return handle.beLogged(severity);
    }

    public void debugT(String message) {
        handle.debugT(message);
    }

    public void debugT(String message, Object[] args) {
        // The beDebug check makes format run only when debug output is on, unlike debugT(String),
        // which forwards without checking.
        if (handle.beDebug()) {
            handle.debugT(format(message, args));
        }
    }

    public void debugT(String subLocation, String message) {
        handle.debugT(subLocation, message);
    }

    public void debugT(String subLocation, String message, Object[] args) {
        if (handle.beDebug()) {
            handle.debugT(subLocation, format(message, args));
        }
    }

    public void pathT(String message) {
        handle.pathT(message);
    }

    public void pathT(String message, Object[] args) {
        if (handle.bePath()) {
            handle.pathT(format(message, args));
        }
    }

    public void pathT(String subLocation, String message, Object[] args) {
        // Unlike the other overloads with arguments, this one passes them to the handle
        // unformatted.
        handle.pathT(subLocation, message, args);
    }

    public void infoT(String message) {
        handle.infoT(message);
    }

    public void infoT(String message, Object[] args) {
        // There is no beInfo check here, so the message is formatted even when info is off;
        // warningT and errorT with arguments behave the same way.
        handle.infoT(format(message, args));
    }

    public void warningT(String message) {
        handle.warningT(message);
    }

    public void warningT(String message, Object[] args) {
        handle.warningT(format(message, args));
    }

    public void warningT(String subLocation, String message) {
        handle.warningT(subLocation, message);
    }

    public void errorT(String message) {
        handle.errorT(message);
    }

    public void errorT(String message, Object[] args) {
        handle.errorT(format(message, args));
    }

    public void errorT(String subLocation, String message) {
        handle.errorT(subLocation, message);
    }

    public void logT(int severity, String message) {
        handle.logT(severity, message);
    }

    public void logT(int severity, String subLocation, String message) {
        handle.logT(severity, subLocation, message);
    }

    public void logT(int severity, String subLocation, String message, Object[] args) {
        if (handle.beLogged(severity)) {
            handle.logT(severity, subLocation, format(message, args));
        }
    }

    public void traceThrowableT(int severity, String message, Throwable throwable) {
        handle.traceThrowableT(severity, message, throwable);
    }

    public void traceThrowableT(int severity, String message, Object[] args, Throwable throwable) {
        if (handle.beLogged(severity)) {
            handle.traceThrowableT(severity, format(message, args), throwable);
        }
    }

    public void traceThrowableT(int severity, String subLocation, String message, Throwable throwable) {
        // Joins subLocation and message as "sub: text" rather than passing subLocation separately,
        // and writes nothing when the severity is not logged.
        if (handle.beLogged(severity)) {
            handle.traceThrowableT(severity, subLocation + ": " + message, throwable);
        }
    }

    public void entering() {
        handle.entering();
    }

    public void entering(String subLocation) {
        handle.entering(subLocation);
    }

    public void entering(String subLocation, Object[] args) {
        handle.entering(subLocation, args);
    }

    public void exiting() {
        handle.exiting();
    }

    public void exiting(String subLocation) {
        handle.exiting(subLocation);
    }

    public void exiting(String subLocation, Object result) {
        // Does not call handle.exiting: it writes the path message "exiting sub with result" only
        // when path tracing is on, and a null result prints as "null".
        if (handle.bePath()) {
            handle.pathT("exiting " + subLocation + " with " + result);
        }
    }

    public void throwing(Throwable throwable) {
        handle.throwing(throwable);
    }

    public void throwing(String subLocation, Throwable throwable) {
        handle.throwing(subLocation, throwable);
    }

    public void catching(Throwable throwable) {
        handle.catching(throwable);
    }

    public void catching(String subLocation, Throwable throwable) {
        handle.catching(subLocation, throwable);
    }
}
