package com.sap.sxe.sys.exc;

import com.sap.sxe.sys.sce_runtime_exception;

/**
 * Raised when the data read from the database contradict each other or the model, e.g. more rows than a key allows.
 */
public class exc_inconsistent_database extends sce_runtime_exception
{
  private static final long serialVersionUID = 1L;

  public exc_inconsistent_database(String message)
  {
    super(message);
  }

  public exc_inconsistent_database(Throwable cause)
  {
    super(cause);
  }

  public exc_inconsistent_database(String message, Throwable cause)
  {
    super(message, cause);
  }
}
