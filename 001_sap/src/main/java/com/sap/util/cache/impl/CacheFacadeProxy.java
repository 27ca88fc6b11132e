package com.sap.util.cache.impl;

import com.sap.util.cache.CacheFacade;
import com.sap.util.cache.exception.CacheException;

import java.util.Map;
import java.util.Set;

/**
 * Passes the calls of the common cache API on to the facade of a VMC cache region, converting
 * its exceptions.
 */
public class CacheFacadeProxy implements CacheFacade
{
  private final com.sap.vmc.cache.CacheFacade m_facade;

  public CacheFacadeProxy(com.sap.vmc.cache.CacheFacade facade)
  {
    m_facade = facade;
  }

  public Object get(String key)
  {
    return m_facade.get(key);
  }

  public Object get(String key, boolean copy)
  {
    return m_facade.get(key, copy);
  }

  public Map getAttributes(String key)
  {
    return m_facade.getAttributes(key);
  }

  public boolean containsKey(String key)
  {
    return m_facade.containsKey(key);
  }

  public Set keySet()
  {
    return m_facade.keySet();
  }

  public void put(String key, Object cachedObject) throws CacheException
  {
    try {
      m_facade.put(key, cachedObject);
    } catch (com.sap.vmc.cache.exception.CacheException e) {
      throw new CacheException(e.getMessage(), e);
    }
  }

  public void put(String key, Object cachedObject, Map attributes) throws CacheException
  {
    try {
      m_facade.put(key, cachedObject, attributes);
    } catch (com.sap.vmc.cache.exception.CacheException e) {
      throw new CacheException(e.getMessage(), e);
    }
  }

  public void remove(String key)
  {
    m_facade.remove(key);
  }

  /** The event is not passed on: the VMC region tells its listeners of every removal it does not suppress. */
  public void remove(String key, boolean synchronous, byte event) throws CacheException
  {
    m_facade.remove(key, synchronous, false);
  }

  public void clear()
  {
    m_facade.remove();
  }
}
