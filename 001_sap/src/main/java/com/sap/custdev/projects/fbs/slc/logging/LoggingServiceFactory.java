package com.sap.custdev.projects.fbs.slc.logging;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Hands out the logging handle of a location: one handle per name, shared by all callers.
 */
public final class LoggingServiceFactory {

    private static final ConcurrentMap<String, ILoggingHandle> HANDLES =
            new ConcurrentHashMap<String, ILoggingHandle>();

    private LoggingServiceFactory() {
    }

    public static ILoggingHandle getLoggingHandle(String name) {
        String key = name == null ? "" : name;
        ILoggingHandle handle = HANDLES.get(key);
        if (handle == null) {
            HANDLES.putIfAbsent(key, new LoggingHandle(key));
            handle = HANDLES.get(key);
        }
        return handle;
    }

    public static ILoggingHandle getLoggingHandle(Class<?> location) {
        return getLoggingHandle(location == null ? null : location.getName());
    }

    /** The handle of the class that calls this method. */
    public static ILoggingHandle getLoggingHandle() {
        return getLoggingHandle(StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
                .getCallerClass());
    }
}
