package com.sap.sxe.sys.seq;

import com.sap.sxe.sys.read_only_sequence;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A hash set that also hands out the element it holds for an equal object (find), so that it can
 * keep one shared instance of each value.
 */
public class hash_set extends AbstractSet implements read_only_sequence, Serializable
{
  private static final long serialVersionUID = 1L;

  private final HashMap m_elements;

  public hash_set()
  {
    m_elements = new HashMap();
  }

  public hash_set(int initialCapacity)
  {
    m_elements = new HashMap(initialCapacity);
  }

  /** The element equal to the object, or null. */
  public Object find(Object obj)
  {
    return m_elements.get(obj);
  }

  /** Adds the object unless an equal one is already held. */
  public void push(Object obj)
  {
    add(obj);
  }

  public boolean add(Object obj)
  {
    if (m_elements.containsKey(obj)) {
      return false;
    }
    m_elements.put(obj, obj);
    return true;
  }

  /** Removes the element equal to the object; true if there was one. */
  public boolean delete(Object obj)
  {
    return remove(obj);
  }

  public boolean remove(Object obj)
  {
    if (!m_elements.containsKey(obj)) {
      return false;
    }
    m_elements.remove(obj);
    return true;
  }

  public boolean contains(Object obj)
  {
    return m_elements.containsKey(obj);
  }

  public boolean memberp(Object obj)
  {
    return contains(obj);
  }

  public int size()
  {
    return m_elements.size();
  }

  public int length()
  {
    return size();
  }

  public void clear()
  {
    m_elements.clear();
  }

  public Iterator iterator()
  {
    return m_elements.keySet().iterator();
  }

  public Enumeration elements()
  {
    return Collections.enumeration(m_elements.keySet());
  }

  /** Some element of the set; NoSuchElementException if it is empty. */
  public Object first()
  {
    if (isEmpty()) {
      throw new NoSuchElementException();
    }
    return iterator().next();
  }
}
