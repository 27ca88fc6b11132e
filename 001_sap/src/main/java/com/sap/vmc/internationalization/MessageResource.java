package com.sap.vmc.internationalization;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of a message class in one locale. In a text, &1 .. &4 stand for the numbered
 * arguments and each lone &amp; for the next argument.
 */
public class MessageResource {

    private final String messageClass;

    private final ResourceBundle bundle;

    private final Locale locale;

    MessageResource(String messageClass, ResourceBundle bundle, Locale locale) {
        this.messageClass = messageClass;
        this.bundle = bundle;
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * Returns the raw text stored under the key, or null if there is none.
     */
    String getText(String key) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return null;
        }
    }

    /**
     * Returns the text of the message number with the arguments filled in.
     * 
     * @throws ResourceException if the message class has no text for the number
     */
    public String getMessage(int number, Object... args) throws ResourceException {
        String text = getText(String.valueOf(number));
        if (text == null) {
            throw new ResourceException("No text for message " + messageClass + " " + number);
        }
        return fillIn(text, args);
    }

    /** Replaces &1 .. &9, and each lone &amp;, in the text by the arguments. */
    static String fillIn(String text, Object[] args) {
        if (text == null || args == null || args.length == 0) {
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
            int index;
            if (i + 1 < text.length() && Character.isDigit(text.charAt(i + 1))) {
                index = text.charAt(++i) - '1';
            } else {
                index = next++;
            }
            if (index >= 0 && index < args.length && args[index] != null) {
                out.append(args[index]);
            }
        }
        return out.toString();
    }
}
