/*
 * Writes numbered messages of a message class through a Location, each prefixed by the category
 * path, the message class and the number, with &1 to &9 filled from the arguments. A static map
 * keyed by path gives the same instance for the same parent and name, and nothing is formatted
 * when the location's level is off.
 */
package com.sap.vmc.logging;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * A category that writes numbered messages of a message class. In a message text, &1, &2 ...
 * stand for the arguments.
 */
public class LocalizableCategory {

    private static final ConcurrentMap<String, LocalizableCategory> CATEGORIES =
            new ConcurrentHashMap<String, LocalizableCategory>();

    private final String name;

    protected LocalizableCategory(String name) {
        this.name = name;
    }

    public static LocalizableCategory getCategory(Category parent, String name) {
        String path = Category.path(parent, name);
        // With putIfAbsent followed by get, threads that race on one path all receive the instance
        // that won, and the extra object is dropped.
        CATEGORIES.putIfAbsent(path, new LocalizableCategory(path));
        return CATEGORIES.get(path);
    }

    public String getName() {
        return name;
    }

    /** Replaces &1 .. &9 in the text by the arguments. */
    static String fillIn(String text, Object[] args) {
        // Without arguments the text is returned untouched, so a literal "&1" stays in it.
        if (text == null || args == null) {
            return text;
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '&' && i + 1 < text.length() && Character.isDigit(text.charAt(i + 1))) {
                // Only one digit is read: "&1" maps to args[0], "&0" gives index -1 and an empty
                // string, and "&12" gives args[0] followed by "2". An index past the arguments
                // also gives an empty string, while a null argument prints as "null".
                int index = text.charAt(++i) - '1';
                out.append(index >= 0 && index < args.length ? String.valueOf(args[index]) : "");
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * A single object becomes a one-element array, and any Object[], a String[] included, is used
     * as the argument list itself.
     */
    static Object[] toArgs(Object args) {
        if (args == null) {
            return null;
        }
        return args instanceof Object[] ? (Object[]) args : new Object[] { args };
    }

    /**
     * For example, name "/A", class "X", number 5, text "no &1" and args {"y"} give "[/A] X 5: no
     * y".
     */
    private String text(String messageClass, int number, String text, Object[] args) {
        return "[" + name + "] " + messageClass + " " + number + ": " + fillIn(text, args);
    }

    public void log(int severity, Location location, String messageClass, int number, String text, Object args) {
        if (location.beLogged(severity)) {
            location.logT(severity, text(messageClass, number, text, toArgs(args)));
        }
    }

    public void logThrowable(int severity, Location location, String messageClass, int number, String text,
            Object args, Throwable throwable) {
        if (location.beLogged(severity)) {
            location.traceThrowableT(severity, text(messageClass, number, text, toArgs(args)), throwable);
        }
    }

    public void logThrowable(int severity, Location location, String messageClass, int number, String text,
            Throwable throwable) {
        logThrowable(severity, location, messageClass, number, text, null, throwable);
    }

    public void error(Location location, String messageClass, int number, String text) {
        log(500, location, messageClass, number, text, null);
    }

    public void error(Location location, String messageClass, int number, String text, Object args) {
        log(500, location, messageClass, number, text, args);
    }
}
