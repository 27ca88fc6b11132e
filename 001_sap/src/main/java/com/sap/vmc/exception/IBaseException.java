package com.sap.vmc.exception;

import com.sap.vmc.internationalization.ExceptionMessage;

import java.util.Map;

/**
 * An exception that carries a message class, a message number and the message arguments, so that
 * its text can be given in the caller's language.
 */
public interface IBaseException {

    ExceptionMessage getMessageObject();

    Map getNamedArguments();

    String getNestedMessage();

    String getMessage();

    String getLocalizedMessage();

    String getMessageClass();

    int getMessageNr();

    Object[] getNumberedArguments();
}
