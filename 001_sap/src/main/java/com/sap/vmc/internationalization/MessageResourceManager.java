package com.sap.vmc.internationalization;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of one message class. The texts are read from the resource bundle whose base name is
 * the message class; the key of a text is its message number.
 */
public class MessageResourceManager {

    private final String messageClass;

    protected MessageResourceManager(String messageClass) {
        this.messageClass = messageClass;
    }

    public String getMessageClass() {
        return messageClass;
    }

    /**
     * Returns the texts of the message class for the locale; a null locale means the default
     * locale.
     * 
     * @throws ResourceException if the message class has no texts for the locale
     */
    public MessageResource getMessageResource(Locale locale) throws ResourceException {
        Locale l = locale == null ? Locale.getDefault() : locale;
        try {
            return new MessageResource(messageClass, ResourceBundle.getBundle(messageClass, l), l);
        } catch (MissingResourceException e) {
            throw new ResourceException("Texts of message class " + messageClass + " not found for locale " + l, e);
        }
    }

    /**
     * Returns the message of the given number with its arguments, its texts in the default
     * locale.
     * 
     * @throws ResourceException if the message class has no texts
     */
    public Message getMessage(int number, String... args) throws ResourceException {
        return new Message(messageClass, number, args, getMessageResource(null));
    }
}
