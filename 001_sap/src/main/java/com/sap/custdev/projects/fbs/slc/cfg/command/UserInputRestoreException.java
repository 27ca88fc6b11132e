/*
 * Signals failures while restoring recorded user inputs; every constructor passes its arguments
 * unchanged to the matching IpcCommandException constructor.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;

/**
 * Exception while restoring user inputs
 * 
 */
public class UserInputRestoreException extends IpcCommandException {
  /**
   * serialVersionUID
   */
  private static final long serialVersionUID = 8646524588631686436L;
  
  public UserInputRestoreException() {
    super();
  }

  /**
   * Takes a message plus the objects to log with it.
   */
  public UserInputRestoreException(String theMsg, Object[] logables) {
    super(theMsg, logables);
  }

  /**
   * Identifies the message by message class and number, with arguments and an underlying cause.
   */
  public UserInputRestoreException(String messageClass, String messageNumber,
    Object[] arg2, Throwable cause) {
    super(messageClass, messageNumber, arg2, cause);
  }

  public UserInputRestoreException(String messageClass, String messageNumber,
    Object[] arg2) {
    super(messageClass, messageNumber, arg2);
  }

  public UserInputRestoreException(String message, Throwable theRootCause) {
    super(message, theRootCause);
  }

  public UserInputRestoreException(String theMsg) {
    super(theMsg);
  }

  public UserInputRestoreException(Throwable rootCause) {
    super(rootCause);
  }
}
