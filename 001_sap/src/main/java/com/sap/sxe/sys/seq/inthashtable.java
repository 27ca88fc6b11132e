package com.sap.sxe.sys.seq;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;

/**
 * A table from int keys to objects.
 */
public class inthashtable implements Serializable
{
  private static final long serialVersionUID = 1L;

  private final HashMap m_map;

  public inthashtable()
  {
    m_map = new HashMap();
  }

  public inthashtable(int initialCapacity)
  {
    m_map = new HashMap(initialCapacity);
  }

  /** Sets the value of the key and returns the earlier value, or null. */
  public Object put(int key, Object value)
  {
    return m_map.put(Integer.valueOf(key), value);
  }

  /** Sets the value of the key. */
  public void push(int key, Object value)
  {
    m_map.put(Integer.valueOf(key), value);
  }

  /** The value of the key, or null. */
  public Object find(int key)
  {
    return m_map.get(Integer.valueOf(key));
  }

  public Object get(int key)
  {
    return find(key);
  }

  public boolean containsKey(int key)
  {
    return m_map.containsKey(Integer.valueOf(key));
  }

  /** Removes the key; true if it was in the table. */
  public boolean delete(int key)
  {
    if (!containsKey(key)) {
      return false;
    }
    m_map.remove(Integer.valueOf(key));
    return true;
  }

  public Object remove(int key)
  {
    return m_map.remove(Integer.valueOf(key));
  }

  public int size()
  {
    return m_map.size();
  }

  public int length()
  {
    return m_map.size();
  }

  public boolean isEmpty()
  {
    return m_map.isEmpty();
  }

  public void clear()
  {
    m_map.clear();
  }

  /** The values, as a snapshot. */
  public Enumeration elements()
  {
    return Collections.enumeration(new ArrayList(m_map.values()));
  }
}
