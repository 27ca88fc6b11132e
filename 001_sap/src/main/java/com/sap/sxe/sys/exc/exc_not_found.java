package com.sap.sxe.sys.exc;

import com.sap.sxe.sys.sce_runtime_exception;

/**
 * Raised when a looked-up object (class, characteristic, instance, table row ...) does not exist.
 */
public class exc_not_found extends sce_runtime_exception
{
  private static final long serialVersionUID = 1L;

  public exc_not_found(String message)
  {
    super(message);
  }

  public exc_not_found(Throwable cause)
  {
    super(cause);
  }

  public exc_not_found(String message, Throwable cause)
  {
    super(message, cause);
  }
}
