/*
 * Adapts the logging calls onto an slf4j logger named after the location. Each public method
 * builds its text, sometimes as "sub: message" or with its arguments appended, and hands it to
 * write. write adds the current thread's prefix and picks the slf4j level by testing the severity
 * against the thresholds from error downward. beLogged runs the same cascade, so it tells whether
 * a call at that severity would be emitted. The prefix sits in one ThreadLocal shared by every
 * handle, so setLogPrefix and reSetLogPrefix must be paired on the same thread.
 */
package com.sap.custdev.projects.fbs.slc.logging;

import java.text.MessageFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link ILoggingHandle} over an slf4j logger of the same name.
 */
class LoggingHandle implements ILoggingHandle {

    /**
     * Static, so a prefix set through any handle applies to the output of every handle on the
     * current thread until it is removed; other threads never see it, and a pooled thread keeps it
     * until removed.
     */
    private static final ThreadLocal<String> PREFIX = new ThreadLocal<String>();

    private final Logger logger;

    LoggingHandle(String name) {
        // A null name becomes the empty name, the same key the factory uses for null, so getName
        // never returns null here.
        this.logger = LoggerFactory.getLogger(name == null ? "" : name);
    }

    public String getName() {
        return logger.getName();
    }

    public boolean beDebug() {
        return logger.isDebugEnabled();
    }

    public boolean bePath() {
        return logger.isTraceEnabled();
    }

    public boolean beInfo() {
        return logger.isInfoEnabled();
    }

    public boolean beWarning() {
        return logger.isWarnEnabled();
    }

    public boolean beError() {
        return logger.isErrorEnabled();
    }

    /**
     * Tests the thresholds from error downward in the same order as write, so for any severity it
     * answers whether write would emit at that level; change both cascades together.
     */
    public boolean beLogged(int severity) {
        if (severity >= SEVERITY_ERROR) {
            return beError();
        }
        if (severity >= SEVERITY_WARNING) {
            return beWarning();
        }
        if (severity >= SEVERITY_INFO) {
            return beInfo();
        }
        if (severity >= SEVERITY_PATH) {
            return bePath();
        }
        return beDebug();
    }

    public int getSeverityDebug() {
        return SEVERITY_DEBUG;
    }

    public int getSeverityWarning() {
        return SEVERITY_WARNING;
    }

    public int getSeverityError() {
        return SEVERITY_ERROR;
    }

    public int getSeverityFatal() {
        return SEVERITY_FATAL;
    }

    private String text(String message) {
        String prefix = PREFIX.get();
        // With no prefix set, a null message becomes the text "null"; with the prefix "[S1] " and
        // the message "saved" the result is "[S1] saved".
        return prefix == null ? String.valueOf(message) : prefix + message;
    }

    private static String at(String subLocation, String message) {
        // The subLocation "init" and the message "done" give "init: done".
        return subLocation + ": " + message;
    }

    /** Writes the message at the given severity, with the throwable where there is one. */
    void write(int severity, String message, Throwable throwable) {
        String text = text(message);
        if (severity >= SEVERITY_ERROR) {
            logger.error(text, throwable);
        } else if (severity >= SEVERITY_WARNING) {
            logger.warn(text, throwable);
        } else if (severity >= SEVERITY_INFO) {
            logger.info(text, throwable);
        } else if (severity >= SEVERITY_PATH) {
            logger.trace(text, throwable);
        } else {
            logger.debug(text, throwable);
        }
    }

    public void debugT(String message) {
        write(SEVERITY_DEBUG, message, null);
    }

    public void debugT(String subLocation, String message) {
        write(SEVERITY_DEBUG, at(subLocation, message), null);
    }

    public void debugT(String message, Object[] args) {
        // The level check comes first so the array is only turned into text when debug output is
        // on; the arguments follow the message with no space, so "ids" and {1, 2} give "ids[1,
        // 2]".
        if (beDebug()) {
            write(SEVERITY_DEBUG, message + java.util.Arrays.toString(args), null);
        }
    }

    public void pathT(String message) {
        write(SEVERITY_PATH, message, null);
    }

    public void pathT(String subLocation, String message, Object[] args) {
        if (bePath()) {
            // MessageFormat fills in the placeholders, so "{0} of {1}" with {2, 5} gives "2 of 5";
            // a single quote in the pattern starts quoted text. The check above skips this
            // formatting when trace is off.
            write(SEVERITY_PATH, at(subLocation, MessageFormat.format(message, args)), null);
        }
    }

    public void infoT(String message) {
        write(SEVERITY_INFO, message, null);
    }

    public void warningT(String message) {
        write(SEVERITY_WARNING, message, null);
    }

    public void warningT(String subLocation, String message) {
        write(SEVERITY_WARNING, at(subLocation, message), null);
    }

    public void warningT(String message, Object[] args) {
        write(SEVERITY_WARNING, message + java.util.Arrays.toString(args), null);
    }

    public void errorT(String message) {
        write(SEVERITY_ERROR, message, null);
    }

    public void errorT(String subLocation, String message) {
        write(SEVERITY_ERROR, at(subLocation, message), null);
    }

    public void errorT(String message, Object[] args) {
        write(SEVERITY_ERROR, message + java.util.Arrays.toString(args), null);
    }

    public void fatalT(String message) {
        write(SEVERITY_FATAL, message, null);
    }

    public void logT(int severity, String message) {
        write(severity, message, null);
    }

    public void logT(int severity, String subLocation, String message) {
        write(severity, at(subLocation, message), null);
    }

    public void traceThrowableT(int severity, String message, Throwable throwable) {
        write(severity, message, throwable);
    }

    public void entering() {
        // The entry and exit markers, and the throwing and catching ones below, all go out at the
        // path severity.
        write(SEVERITY_PATH, "entering", null);
    }

    public void entering(String method) {
        write(SEVERITY_PATH, "entering " + method, null);
    }

    public void entering(String method, Object[] args) {
        if (bePath()) {
            write(SEVERITY_PATH, "entering " + method + java.util.Arrays.toString(args), null);
        }
    }

    public void exiting() {
        write(SEVERITY_PATH, "exiting", null);
    }

    public void exiting(String method) {
        write(SEVERITY_PATH, "exiting " + method, null);
    }

    public void exiting(String method, Object result) {
        // The result is joined in by string concatenation, so a null result shows as "null".
        write(SEVERITY_PATH, "exiting " + method + " with " + result, null);
    }

    public void throwing(Throwable throwable) {
        write(SEVERITY_PATH, "throwing", throwable);
    }

    public void throwing(String message, Throwable throwable) {
        write(SEVERITY_PATH, "throwing: " + message, throwable);
    }

    public void catching(Throwable throwable) {
        write(SEVERITY_PATH, "catching", throwable);
    }

    public void catching(String message, Throwable throwable) {
        write(SEVERITY_PATH, "catching: " + message, throwable);
    }

    public void setLogPrefix(String prefix) {
        // Sets the prefix for the calling thread only; pair it with reSetLogPrefix, e.g. in a
        // finally block, so later work on the same thread does not inherit it.
        PREFIX.set(prefix);
    }

    public void reSetLogPrefix() {
        // remove drops the thread's entry altogether, and text then falls back to the bare
        // message.
        PREFIX.remove();
    }
}
