package com.sap.sxe.sys.exc;

import com.sap.sxe.sys.sce_runtime_exception;

/**
 * Raised when an instance is not (or no longer) known to the configuration.
 */
public class exc_unknown_inst extends sce_runtime_exception
{
  private static final long serialVersionUID = 1L;

  public exc_unknown_inst(String message)
  {
    super(message);
  }

  public exc_unknown_inst(Throwable cause)
  {
    super(cause);
  }

  public exc_unknown_inst(String message, Throwable cause)
  {
    super(message, cause);
  }
}
