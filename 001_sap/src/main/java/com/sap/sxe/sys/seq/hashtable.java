package com.sap.sxe.sys.seq;

import com.sap.sxe.sys.read_only_sequence;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A hash map (keys and values may be null) with the table operations of the engine. keys() and
 * elements() enumerate a snapshot, so the table may be changed while they are walked. As a
 * sequence it is the sequence of its values.
 */
public class hashtable extends HashMap implements read_only_sequence
{
  private static final long serialVersionUID = 1L;

  public hashtable()
  {
    super();
  }

  public hashtable(int initialCapacity)
  {
    super(initialCapacity);
  }

  /** A table of the given pairs, each an array of key and value. */
  public hashtable(Object[][] pairs)
  {
    super(pairs.length);
    for (int i = 0; i < pairs.length; i++)
    {
      put(pairs[i][0], pairs[i][1]);
    }
  }

  /** Sets the value of the key. */
  public void push(Object key, Object value)
  {
    put(key, value);
  }

  /** The value of the key, or null. */
  public Object find(Object key)
  {
    return get(key);
  }

  /** Removes the key; true if it was in the table. */
  public boolean delete(Object key)
  {
    if (!containsKey(key)) {
      return false;
    }
    remove(key);
    return true;
  }

  public int length()
  {
    return size();
  }

  /** Some value of the table; NoSuchElementException if it is empty. */
  public Object first()
  {
    Iterator values = values().iterator();
    if (!values.hasNext()) {
      throw new NoSuchElementException();
    }
    return values.next();
  }

  /** True if the object is a value of the table. */
  public boolean memberp(Object obj)
  {
    return containsValue(obj);
  }

  /** The keys, as a snapshot. */
  public Enumeration keys()
  {
    return Collections.enumeration(new ArrayList(keySet()));
  }

  /** The values, as a snapshot. */
  public Enumeration elements()
  {
    return Collections.enumeration(new ArrayList(values()));
  }
}
