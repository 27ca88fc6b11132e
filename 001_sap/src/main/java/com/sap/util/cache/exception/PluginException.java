package com.sap.util.cache.exception;

/**
 * A plug-in of a cache region (e.g. a cache reader) could not be started.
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
