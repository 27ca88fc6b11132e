package com.sap.util.cache.exception;

/**
 * A cache region could not do what was asked.
 */
public class CacheException extends Exception
{
  private static final long serialVersionUID = 1L;

  public CacheException(String message)
  {
    super(message);
  }

  public CacheException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
