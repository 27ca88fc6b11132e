package com.sap.vmc.localization;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of a resource bundle in one locale. Arguments are filled in with MessageFormat, so
 * "{0}" in a text stands for the first argument.
 */
public class MessageResource {

    private final ResourceBundle bundle;

    private final Locale locale;

    MessageResource(ResourceBundle bundle, Locale locale) {
        this.bundle = bundle;
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * Returns the text of the key with the arguments filled in; a missing or null argument gives
     * an empty text.
     * 
     * @throws ResourceException if the bundle holds no text for the key
     */
    public String getMessage(String key, Object... args) throws ResourceException {
        String text;
        try {
            text = bundle.getString(key);
        } catch (MissingResourceException e) {
            throw new ResourceException("No text for key " + key, e);
        }
        if (args == null || args.length == 0) {
            return text;
        }
        // An argument that is missing or null is left empty, as the engine's texts expect.
        MessageFormat format = new MessageFormat(text, locale);
        Object[] filled = new Object[Math.max(args.length, format.getFormatsByArgumentIndex().length)];
        for (int i = 0; i < filled.length; i++) {
            filled[i] = i < args.length && args[i] != null ? args[i] : "";
        }
        return format.format(filled);
    }
}
