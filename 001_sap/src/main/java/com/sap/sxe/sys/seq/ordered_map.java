package com.sap.sxe.sys.seq;

import com.sap.sxe.sys.read_only_sequence;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.TreeMap;

/**
 * A map sorted by its keys (java.util.TreeMap). As a sequence it is the sequence of its values
 * in the order of their keys.
 */
public class ordered_map extends TreeMap implements read_only_sequence
{
  private static final long serialVersionUID = 1L;

  public ordered_map()
  {
    super(comparator_constants.C_NATURAL_ORDER_COMPARATOR);
  }

  public ordered_map(Comparator order)
  {
    super(order);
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

  /** The values in the order of their keys. */
  public Enumeration elements()
  {
    return Collections.enumeration(values());
  }

  public int length()
  {
    return size();
  }

  /** The value of the first key; NoSuchElementException if the map is empty. */
  public Object first()
  {
    if (isEmpty()) {
      throw new NoSuchElementException();
    }
    return get(firstKey());
  }

  /** True if the object is a value of the map. */
  public boolean memberp(Object obj)
  {
    return containsValue(obj);
  }
}
