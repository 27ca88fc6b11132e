package com.sap.sxe.sys.exc;

import com.sap.sxe.sys.sce_runtime_exception;

/**
 * Raised when a domain is to be read as one value but does not hold exactly one.
 */
public class exc_no_singleton_domain_error extends sce_runtime_exception
{
  private static final long serialVersionUID = 1L;

  public exc_no_singleton_domain_error(String message)
  {
    super(message);
  }

  public exc_no_singleton_domain_error(Throwable cause)
  {
    super(cause);
  }

  public exc_no_singleton_domain_error(String message, Throwable cause)
  {
    super(message, cause);
  }
}
