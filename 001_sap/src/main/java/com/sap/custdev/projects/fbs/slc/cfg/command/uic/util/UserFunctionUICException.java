package com.sap.custdev.projects.fbs.slc.cfg.command.uic.util;

/** 
 * Exception signalling an error in a user function.
 */
public class UserFunctionUICException extends Exception {

  /** Long id für das Serialisieren */
   private static final long serialVersionUID = 1997753363211807009L;

   public UserFunctionUICException() {
      super();
   }

   public UserFunctionUICException(String message) {
      super(message);
   }

   /**
    * This is a checked exception, so callers must catch or declare it; wrapping the cause here
    * keeps its stack trace.
    */
   public UserFunctionUICException(Throwable exception) {
      super(exception);
   }

   public UserFunctionUICException(String message, Throwable exception) {
      super(message, exception);
   }

}
