/*
 * Unchecked counterpart of BaseException: each constructor builds a BaseExceptionInfo with this as
 * owner, and every message accessor delegates to it. The nested exception becomes the Throwable
 * cause. getMessage is overridden to read the info, so Throwable's detail message is not used.
 */
package com.sap.vmc.exception;

import com.sap.vmc.internationalization.ExceptionMessage;

import java.util.Locale;
import java.util.Map;

/**
 * An exception with a message class, a message number and arguments, or with a plain text; the
 * message is given in the locale asked for (see {@link BaseExceptionInfo}).
 */
public class BaseRuntimeException extends RuntimeException implements IBaseException {

    private static final long serialVersionUID = 1L;

    /**
     * BaseExceptionInfo.getNestedLocalizedMessage(Locale) casts to this class to pass a locale on
     * to getLocalizedMessage(Locale).
     */
    private final BaseExceptionInfo info;

    /**
     * Example: ("PRC", 101, null, cause) gives an empty argument array and a message looked up as
     * number 101 of message class PRC, or "PRC 101: []" when no text is found.
     */
    public BaseRuntimeException(String messageClass, int messageNr, Object[] args, Throwable nestedException) {
        super(nestedException);
        info = new BaseExceptionInfo(messageClass, messageNr, args, this, nestedException);
    }

    public BaseRuntimeException(String message) {
        this(message, null);
    }

    /**
     * A plain-text message: getMessageClass returns null and getMessageNr 0.
     */
    public BaseRuntimeException(String message, Throwable nestedException) {
        super(nestedException);
        info = new BaseExceptionInfo(message, this, nestedException);
    }

    public ExceptionMessage getMessageObject() {
        return info.getMessageObject();
    }

    public Map getNamedArguments() {
        return info.getNamedArguments();
    }

    public Throwable getNestedException() {
        return info.getNestedException();
    }

    public String getNestedMessage() {
        return info.getNestedMessage();
    }

    public String getMessage() {
        return info.getMessage();
    }

    public String getLocalizedMessage() {
        return info.getLocalizedMessage();
    }

    public String getLocalizedMessage(Locale locale) {
        return info.getLocalizedMessage(locale);
    }

    public String getNestedLocalizedMessage() {
        return info.getNestedLocalizedMessage();
    }

    public String getMessageClass() {
        return info.getMessageClass();
    }

    public int getMessageNr() {
        return info.getMessageNr();
    }

    public Object[] getNumberedArguments() {
        return info.getNumberedArguments();
    }
}
