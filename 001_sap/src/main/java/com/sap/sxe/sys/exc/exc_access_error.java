package com.sap.sxe.sys.exc;

import com.sap.sxe.sys.sce_runtime_exception;

/**
 * Raised when an object is accessed in a way its state or kind does not allow, e.g. a characteristic that cannot be restricted.
 */
public class exc_access_error extends sce_runtime_exception
{
  private static final long serialVersionUID = 1L;

  public exc_access_error(String message)
  {
    super(message);
  }

  public exc_access_error(Throwable cause)
  {
    super(cause);
  }

  public exc_access_error(String message, Throwable cause)
  {
    super(message, cause);
  }
}
