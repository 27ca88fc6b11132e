package com.sap.vmc.logging;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * A log category such as "/System/Server/Cache". A category writes its messages through the
 * location given with each call, prefixed by the category name and the message id; the text of a
 * message id is the one of the category's resource bundle where it holds one, else the text given.
 */
public class Category {

    private static final ConcurrentMap<String, Category> CATEGORIES = new ConcurrentHashMap<String, Category>();

    /** The root category of the server's system messages. */
    public static final Category SYS_SERVER = getRoot("/System/Server");

    private final String name;

    private String resourceBundleName;

    protected Category(String name) {
        this.name = name;
    }

    private static Category getRoot(String name) {
        CATEGORIES.putIfAbsent(name, new Category(name));
        return CATEGORIES.get(name);
    }

    /**
     * Returns the category of the given name below the parent; the same name gives the same
     * category.
     */
    public static Category getCategory(Category parent, String name) {
        return getRoot(path(parent, name));
    }

    static String path(Category parent, String name) {
        return (parent == null ? "" : parent.getName()) + (name.startsWith("/") ? "" : "/") + name;
    }

    public String getName() {
        return name;
    }

    public void setResourceBundleName(String resourceBundleName) {
        this.resourceBundleName = resourceBundleName;
    }

    public String getResourceBundleName() {
        return resourceBundleName;
    }

    String text(Object messageId, Object[] args, String text) {
        return "[" + name + "] " + (messageId == null ? "" : messageId + ": ")
                + Location.format(bundleText(messageId, text), args);
    }

    private String bundleText(Object messageId, String text) {
        if (resourceBundleName == null || messageId == null) {
            return text;
        }
        try {
            return ResourceBundle.getBundle(resourceBundleName).getString(messageId.toString());
        } catch (MissingResourceException e) {
            return text;
        }
    }

    public void log(int severity, Location location, Object messageId, Object[] args, String text) {
        if (location.beLogged(severity)) {
            location.logT(severity, text(messageId, args, text));
        }
    }

    public void logThrowable(int severity, Location location, Object messageId, Object[] args, String text,
            Throwable throwable) {
        if (location.beLogged(severity)) {
            location.traceThrowableT(severity, text(messageId, args, text), throwable);
        }
    }

    public void logThrowable(int severity, Location location, Object messageId, String text, Throwable throwable) {
        logThrowable(severity, location, messageId, null, text, throwable);
    }

    public void info(Location location, Object messageId, String text) {
        log(300, location, messageId, null, text);
    }

    public void info(Location location, Object messageId, Object[] args, String text) {
        log(300, location, messageId, args, text);
    }

    public void warning(Location location, Object messageId, Object[] args, String text) {
        log(400, location, messageId, args, text);
    }

    public void error(Location location, Object messageId, Object[] args, String text) {
        log(500, location, messageId, args, text);
    }
}
