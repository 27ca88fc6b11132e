package com.sap.sxe.sys.exc;

import com.sap.sxe.sys.sce_runtime_exception;

/**
 * Raised by an operation that this kind of object does not support; the message names the operation.
 */
public class exc_unimplemented extends sce_runtime_exception
{
  private static final long serialVersionUID = 1L;

  public exc_unimplemented(String message)
  {
    super(message);
  }

  public exc_unimplemented(Throwable cause)
  {
    super(cause);
  }

  public exc_unimplemented(String message, Throwable cause)
  {
    super(message, cause);
  }
}
