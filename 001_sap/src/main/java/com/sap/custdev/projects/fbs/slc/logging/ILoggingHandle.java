package com.sap.custdev.projects.fbs.slc.logging;

/**
 * A named trace location. Level checks (be*) say whether a message at that level is written;
 * the *T methods write plain text, entering/exiting/throwing/catching trace the control flow.
 * Severities are the numbers the callers pass: 100 debug, 200 path, 300 info, 400 warning,
 * 500 error, 600 fatal.
 */
public interface ILoggingHandle {

    int SEVERITY_DEBUG = 100;
    int SEVERITY_PATH = 200;
    int SEVERITY_INFO = 300;
    int SEVERITY_WARNING = 400;
    int SEVERITY_ERROR = 500;
    int SEVERITY_FATAL = 600;

    String getName();

    boolean beDebug();

    boolean bePath();

    boolean beInfo();

    boolean beWarning();

    boolean beError();

    boolean beLogged(int severity);

    int getSeverityDebug();

    int getSeverityWarning();

    int getSeverityError();

    int getSeverityFatal();

    void debugT(String message);

    void debugT(String subLocation, String message);

    void debugT(String message, Object[] args);

    void pathT(String message);

    void pathT(String subLocation, String message, Object[] args);

    void infoT(String message);

    void warningT(String message);

    void warningT(String subLocation, String message);

    void warningT(String message, Object[] args);

    void errorT(String message);

    void errorT(String subLocation, String message);

    void errorT(String message, Object[] args);

    void fatalT(String message);

    void logT(int severity, String message);

    void logT(int severity, String subLocation, String message);

    void traceThrowableT(int severity, String message, Throwable throwable);

    void entering();

    void entering(String method);

    void entering(String method, Object[] args);

    void exiting();

    void exiting(String method);

    void exiting(String method, Object result);

    void throwing(Throwable throwable);

    void throwing(String message, Throwable throwable);

    void catching(Throwable throwable);

    void catching(String message, Throwable throwable);

    /** Puts the prefix before every message written from this thread until {@link #reSetLogPrefix()}. */
    void setLogPrefix(String prefix);

    void reSetLogPrefix();
}
