/*
 * Holds the message, the owning exception and the nested exception for BaseException and
 * BaseRuntimeException, which build one in each constructor and pass their accessors through.
 * Texts come from ExceptionMessage in the default locale unless a locale is given. A nested
 * exception of either base class is asked for the same locale.
 */
package com.sap.vmc.exception;

import com.sap.vmc.internationalization.ExceptionMessage;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The message and the nested exception of an {@link IBaseException}; the exception classes hand
 * their message accessors on to it.
 */
public class BaseExceptionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ExceptionMessage message;

    /**
     * Read only for its class name in toString.
     */
    private final Throwable owner;

    private final Throwable nestedException;

    /**
     * A null args array becomes an empty one inside ExceptionMessage, so the argument accessors
     * never return null.
     */
    public BaseExceptionInfo(String messageClass, int messageNr, Object[] args, Throwable owner,
            Throwable nestedException) {
        this.message = new ExceptionMessage(messageClass, messageNr, args);
        this.owner = owner;
        this.nestedException = nestedException;
    }

    public BaseExceptionInfo(String text, Throwable owner, Throwable nestedException) {
        this.message = new ExceptionMessage(text);
        this.owner = owner;
        this.nestedException = nestedException;
    }

    public ExceptionMessage getMessageObject() {
        return message;
    }

    public String getMessageClass() {
        return message.getMessageClass();
    }

    public int getMessageNr() {
        return message.getMessageNr();
    }

    /**
     * The arguments of the message; an empty array where there are none.
     */
    public Object[] getNumberedArguments() {
        return message.getArguments();
    }

    /**
     * The arguments under their numbers, "1" for the first.
     */
    public Map getNamedArguments() {
        // A new map on each call: arguments {"A", 3} give {"1"="A", "2"=3}, and a plain-text
        // message gives an empty map.
        Object[] args = message.getArguments();
        Map named = new HashMap();
        for (int i = 0; i < args.length; i++) {
            named.put(String.valueOf(i + 1), args[i]);
        }
        return named;
    }

    public Throwable getNestedException() {
        return nestedException;
    }

    public String getMessage() {
        // Both getMessage and getLocalizedMessage() resolve in the default locale, so they return
        // the same text.
        return getLocalizedMessage(Locale.getDefault());
    }

    public String getLocalizedMessage() {
        return getLocalizedMessage(Locale.getDefault());
    }

    public String getLocalizedMessage(Locale locale) {
        return message.getLocalizedMessage(locale);
    }

    public String getNestedMessage() {
        // Null when there is no nested exception.
        return nestedException == null ? null : nestedException.getMessage();
    }

    public String getNestedLocalizedMessage() {
        return getNestedLocalizedMessage(Locale.getDefault());
    }

    /**
     * The nested exception's message in the locale where it is an {@link IBaseException}, its
     * plain localized message otherwise.
     */
    public String getNestedLocalizedMessage(Locale locale) {
        // Only the two base classes take the locale. Any other nested exception gives its own
        // getLocalizedMessage whatever locale was asked for, and a missing one gives null.
        if (nestedException instanceof BaseException) {
            return ((BaseException) nestedException).getLocalizedMessage(locale);
        }
        if (nestedException instanceof BaseRuntimeException) {
            return ((BaseRuntimeException) nestedException).getLocalizedMessage(locale);
        }
        return nestedException == null ? null : nestedException.getLocalizedMessage();
    }

    public String toString() {
        // For example, "pkg.MyException: PRC 101: [A, 3]" for a message-class message; the raw
        // form needs no resource lookup.
        return owner.getClass().getName() + ": " + message.getRawMessage();
    }
}
