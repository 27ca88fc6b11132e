package com.sap.vmc.core.sharing;

/**
 * This error is thrown, if there is not enough shared memory available.
 */
public class OutOfSharedMemoryError extends OutOfMemoryError {

   /**
    * Create an OutOfSharedMemoryError with no reason message.
    */
   public OutOfSharedMemoryError() {
      // As a subclass of OutOfMemoryError, it is caught by handlers for OutOfMemoryError and
      // Error.
      super();
   }

   /**
    * Create an OutOfSharedMemoryError with the given reason message.
    */
   public OutOfSharedMemoryError(String message) {
      super(message);
   }

}
