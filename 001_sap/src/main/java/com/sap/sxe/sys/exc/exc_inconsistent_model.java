package com.sap.sxe.sys.exc;

import com.sap.sxe.sys.sce_runtime_exception;

/**
 * Raised when the knowledge base model breaks a limit or rule of the engine. Beside the message it
 * may carry further lines that describe the objects involved.
 */
public class exc_inconsistent_model extends sce_runtime_exception
{
  private static final long serialVersionUID = 1L;

  public exc_inconsistent_model(String message)
  {
    super(message);
  }

  public exc_inconsistent_model(String message, Throwable cause)
  {
    super(message, cause);
  }

  public exc_inconsistent_model(String message, String detail1, String detail2, String detail3)
  {
    super(message + "\n" + detail1 + "\n" + detail2 + "\n" + detail3);
  }
}
