package com.sap.sxe.sys.exc;

import com.sap.sxe.sys.sce_runtime_exception;

/**
 * Raised when reading or writing the database fails; it usually wraps the SQLException.
 */
public class exc_database_error extends sce_runtime_exception
{
  private static final long serialVersionUID = 1L;

  public exc_database_error(String message)
  {
    super(message);
  }

  public exc_database_error(Throwable cause)
  {
    super(cause);
  }

  public exc_database_error(String message, Throwable cause)
  {
    super(message, cause);
  }
}
