package com.sap.sxe.sys.seq;

import java.util.Comparator;
import java.util.TreeMap;

/**
 * A map sorted by its keys (java.util.TreeMap).
 */
public class ordered_map extends TreeMap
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
}
