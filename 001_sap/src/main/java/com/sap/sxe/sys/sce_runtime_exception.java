package com.sap.sxe.sys;

/**
 * Base of the engine's exceptions (the exc_* classes). They are unchecked, so they pass through
 * the engine's callbacks and listeners; the session layer catches them where it turns them into
 * messages.
 */
public class sce_runtime_exception extends RuntimeException
{
  private static final long serialVersionUID = 1L;

  public sce_runtime_exception()
  {
    super();
  }

  public sce_runtime_exception(String message)
  {
    super(message);
  }

  public sce_runtime_exception(Throwable cause)
  {
    super(cause == null ? null : cause.toString(), cause);
  }

  public sce_runtime_exception(String message, Throwable cause)
  {
    super(message, cause);
  }
}
