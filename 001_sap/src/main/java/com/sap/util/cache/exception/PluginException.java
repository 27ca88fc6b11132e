package com.sap.util.cache.exception;

/**
 * A plug-in failure.
 */
public class PluginException extends Exception
{
  private static final long serialVersionUID = 1L;

  public PluginException(String message)
  {
    super(message);
  }

  public PluginException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
