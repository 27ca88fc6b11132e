package com.sap.util.cache;

import com.sap.util.cache.exception.CacheException;

import java.util.Map;
import java.util.Set;

/**
 * Reads and writes the objects of a cache region by key. Each object may carry attributes.
 */
public interface CacheFacade
{
  /** The object of the key, or null. */
  public Object get(String key);

  /** The object of the key (a copy of it if copy is true), or null. */
  public Object get(String key, boolean copy);

  /** The attributes of the object of the key, or null. */
  public Map getAttributes(String key);

  public boolean containsKey(String key);

  /** The keys of the objects in the region. */
  public Set keySet();

  public void put(String key, Object cachedObject) throws CacheException;

  /** Puts the object with its attributes. */
  public void put(String key, Object cachedObject, Map attributes) throws CacheException;

  public void remove(String key);

  /**
   * Removes the object; the invalidation listeners are told with the event (unless suppressed),
   * at once or later (synchronous).
   */
  public void remove(String key, boolean synchronous, byte event) throws CacheException;

  /** Removes all objects of the region. */
  public void clear();
}
