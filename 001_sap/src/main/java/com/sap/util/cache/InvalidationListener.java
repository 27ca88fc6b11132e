package com.sap.util.cache;

/**
 * Told when an object of a cache region is invalidated (removed or changed).
 */
public interface InvalidationListener
{
  /** The object of the key was invalidated by the event. */
  public void invalidate(String key, byte event);

  /** The object of the key was invalidated; data describes the change. */
  public void invalidate(String key, Object data);
}
