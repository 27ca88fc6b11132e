package com.sap.vmc.internationalization;

import java.io.Serializable;

/**
 * A message of a message class with its arguments, its texts taken from one locale. The short
 * text is stored under the message number, the long text under the number followed by ".long".
 */
public class Message implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String messageClass;

    private final int number;

    private final Object[] args;

    private final String localizedMessage;

    private final String localizedLongMessage;

    Message(String messageClass, int number, Object[] args, MessageResource resource) {
        this.messageClass = messageClass;
        this.number = number;
        this.args = args;
        String text = resource.getText(String.valueOf(number));
        String longText = resource.getText(number + ".long");
        this.localizedMessage = text == null ? "" : MessageResource.fillIn(text, args);
        this.localizedLongMessage = longText == null ? localizedMessage : MessageResource.fillIn(longText, args);
    }

    public String getMessageClass() {
        return messageClass;
    }

    public int getNumber() {
        return number;
    }

    public Object[] getArguments() {
        return args;
    }

    /**
     * The text of the message with its arguments filled in; empty if the message class has no
     * text for the number.
     */
    public String getLocalizedMessage() {
        return localizedMessage;
    }

    /**
     * The long text of the message; the short text where there is no long text.
     */
    public String getLocalizedLongMessage() {
        return localizedLongMessage;
    }

    public String toString() {
        return messageClass + " " + number + ": " + localizedMessage;
    }
}
