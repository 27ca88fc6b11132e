/*
 * Categories are interned by their full path in a static concurrent map, so getCategory with the
 * same parent and name always returns one shared object, and entries are never removed. Each
 * logging method builds a message of the form "[path] class number: text" through message, which
 * calls fillIn for the placeholders. It then passes the message with its severity to the
 * location's logT or traceThrowableT. The log methods do no level checks themselves, and beInfo
 * and beWarning only ask the location.
 */
package com.sap.custdev.projects.fbs.slc.logging;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * A log category (such as "/Applications" + "/AP/PRC/Pricing") that writes numbered messages of a
 * message class through a location. In a message text, &1, &2 ... (or a lone &) stand for the
 * arguments; a message without text, or whose text names none, is written with its arguments
 * after it.
 */
public final class LocalizableCategory {

    private static final ConcurrentMap<String, LocalizableCategory> CATEGORIES =
            new ConcurrentHashMap<String, LocalizableCategory>();

    private final String name;

    private LocalizableCategory(String name) {
        this.name = name;
    }

    public static LocalizableCategory getCategory(String parent, String name) {
        // A slash is added only when the name lacks one. For example, "/Applications" with
        // "AP/PRC" gives "/Applications/AP/PRC", and with "/AP" gives "/Applications/AP".
        String path = parent + (name.startsWith("/") ? "" : "/") + name;
        // putIfAbsent followed by get makes every concurrent caller receive the instance that won
        // the race. A losing new object is simply discarded.
        CATEGORIES.putIfAbsent(path, new LocalizableCategory(path));
        return CATEGORIES.get(path);
    }

    /** Replaces &1 .. &n, and each lone &, in the text by the arguments. */
    static String fillIn(String text, Object[] args) {
        // With no arguments, the & markers stay in the text unchanged.
        if (args == null || args.length == 0) {
            return text;
        }
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != '&') {
                out.append(c);
                continue;
            }
            int j = i + 1;
            while (j < text.length() && Character.isDigit(text.charAt(j))) {
                j++;
            }
            // Numbered markers do not advance the counter used by lone ones. For "A &2 B &" with
            // {x, y}, "&2" gives index 1, so "y", and the lone "&" takes next 0, so "x", giving "A
            // y B x".
            int index = j > i + 1 ? Integer.parseInt(text.substring(i + 1, j)) - 1 : next++;
            // An index out of range, such as &0 or &5 with two arguments, writes nothing, while a
            // null argument writes "null".
            out.append(index >= 0 && index < args.length ? String.valueOf(args[index]) : "");
            // This skips the digits just read, since the loop's i++ moves past the last one.
            i = j - 1;
        }
        return out.toString();
    }

    private String message(String messageClass, int number, String text, Object[] args) {
        String head = "[" + name + "] " + messageClass + " " + number + ": ";
        // A null text, or a text with no & while there are arguments, gets the arguments appended
        // as a list. For example, "Failed" with {a, b} gives "... 12: Failed [a, b]".
        if (text == null || (text.indexOf('&') < 0 && args != null && args.length > 0)) {
            return head + (text == null ? "" : text + " ") + (args == null ? "" : java.util.Arrays.toString(args));
        }
        return head + fillIn(text, args);
    }

    public boolean beInfo(ILoggingHandle location) {
        return location.beInfo();
    }

    public boolean beWarning(ILoggingHandle location) {
        return location.beWarning();
    }

    public void log(int severity, ILoggingHandle location, String messageClass, int number, String text,
            Object[] args) {
        location.logT(severity, message(messageClass, number, text, args));
    }

    /** The arguments are an array, or a single argument. */
    public void logThrowable(int severity, ILoggingHandle location, String messageClass, int number,
            String text, Object args, Throwable throwable) {
        // A String[] is also an Object[], so it is used as the argument list rather than wrapped.
        // A single String "x" becomes {"x"}.
        Object[] list = args == null || args instanceof Object[] ? (Object[]) args : new Object[] { args };
        location.traceThrowableT(severity, message(messageClass, number, text, list), throwable);
    }

    public void logThrowable(int severity, ILoggingHandle location, String messageClass, int number,
            String text, Throwable throwable) {
        logThrowable(severity, location, messageClass, number, text, null, throwable);
    }

    public void warning(ILoggingHandle location, String messageClass, int number, Object[] args) {
        log(ILoggingHandle.SEVERITY_WARNING, location, messageClass, number, null, args);
    }

    /**
     * A call with one String after the number resolves here, taking it as the text with an empty
     * argument array. A call with an Object[] resolves to the overload above, which has no text.
     */
    public void warning(ILoggingHandle location, String messageClass, int number, String text,
            Object... args) {
        log(ILoggingHandle.SEVERITY_WARNING, location, messageClass, number, text, args);
    }

    public void error(ILoggingHandle location, String messageClass, int number, Object[] args) {
        log(ILoggingHandle.SEVERITY_ERROR, location, messageClass, number, null, args);
    }

    public void fatal(ILoggingHandle location, String messageClass, int number, Object[] args) {
        log(ILoggingHandle.SEVERITY_FATAL, location, messageClass, number, null, args);
    }

    public void fatal(ILoggingHandle location, String messageClass, int number, String text,
            Object... args) {
        log(ILoggingHandle.SEVERITY_FATAL, location, messageClass, number, text, args);
    }
}
