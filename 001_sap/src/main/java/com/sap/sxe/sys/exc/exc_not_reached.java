package com.sap.sxe.sys.exc;

import com.sap.sxe.sys.sce_runtime_exception;

/**
 * Raised at a point of the code that must never be reached, e.g. the default branch of a switch
 * over all known kinds.
 */
public class exc_not_reached extends sce_runtime_exception
{
  private static final long serialVersionUID = 1L;

  public exc_not_reached()
  {
    super("not reached");
  }

  public exc_not_reached(String message)
  {
    super(message);
  }
}
