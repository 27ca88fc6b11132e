package com.sap.vmc.internationalization;

import java.io.Serializable;
import java.util.Locale;

/**
 * The message of an exception: a message class, a number and the arguments, or a plain text. The
 * text is looked up in the message class for the locale asked for; where the message class has no
 * text, the message reads as its class, number and arguments.
 */
public class ExceptionMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Object[] NO_ARGS = new Object[0];

    private final String messageClass;

    private final int messageNr;

    private final Object[] args;

    private final String text;

    public ExceptionMessage(String messageClass, int messageNr, Object[] args) {
        this.messageClass = messageClass;
        this.messageNr = messageNr;
        this.args = args == null ? NO_ARGS : args;
        this.text = null;
    }

    /**
     * A message of plain text, without message class.
     */
    public ExceptionMessage(String text) {
        this.messageClass = null;
        this.messageNr = 0;
        this.args = NO_ARGS;
        this.text = text;
    }

    public String getMessageClass() {
        return messageClass;
    }

    public int getMessageNr() {
        return messageNr;
    }

    public Object[] getArguments() {
        return args;
    }

    public String getLocalizedMessage(Locale locale) {
        if (messageClass == null) {
            return text;
        }
        try {
            return ResourceManagerFactory.createFactory().getMessageResourceManager(messageClass)
                    .getMessageResource(locale).getMessage(messageNr, args);
        } catch (ResourceException e) {
            return getRawMessage();
        }
    }

    /**
     * The message as its class, number and arguments, e.g. "PRC 101: [A, 3]".
     */
    public String getRawMessage() {
        if (messageClass == null) {
            return text;
        }
        return messageClass + " " + messageNr + ": " + java.util.Arrays.asList(args);
    }

    public String toString() {
        return getRawMessage();
    }
}
