package com.sap.sxe.sys.exc;

import com.sap.sxe.sys.sce_runtime_exception;

/**
 * Raised when an argument has a type or value the called operation does not accept.
 */
public class exc_illegal_type_arg extends sce_runtime_exception
{
  private static final long serialVersionUID = 1L;

  public exc_illegal_type_arg(String message)
  {
    super(message);
  }

  public exc_illegal_type_arg(Throwable cause)
  {
    super(cause);
  }

  public exc_illegal_type_arg(String message, Throwable cause)
  {
    super(message, cause);
  }
}
