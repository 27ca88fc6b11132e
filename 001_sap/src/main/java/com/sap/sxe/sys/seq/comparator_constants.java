/*
 * Holds two shared comparators without state: one built on the engine's own lt test, one on
 * java.lang.Comparable. Both are serializable, so an object that keeps one can be serialized with
 * it.
 */
package com.sap.sxe.sys.seq;

import com.sap.sxe.sys.comparable;

import java.io.Serializable;
import java.util.Comparator;

/**
 * The shared comparators of the sequences.
 */
public final class comparator_constants
{
  private comparator_constants()
  {
  }

  /** Orders objects that implement com.sap.sxe.sys.comparable by their lt. */
  public static final Comparator C_SYS_COMPARABLE_COMPARATOR = new sys_comparable_comparator();

  /** Orders objects that implement java.lang.Comparable by their compareTo. */
  public static final Comparator C_NATURAL_ORDER_COMPARATOR = new natural_order_comparator();

  private static final class sys_comparable_comparator implements Comparator, Serializable
  {
    private static final long serialVersionUID = 1L;

    public int compare(Object o1, Object o2)
    {
      // o1 is less if o1.lt(o2) and greater if o2.lt(o1). If neither holds, the result is 0. The
      // lt test must be a strict order for sorting to be consistent.
      if (((comparable) o1).lt(o2)) {
        return -1;
      }
      if (((comparable) o2).lt(o1)) {
        return 1;
      }
      return 0;
    }
  }

  private static final class natural_order_comparator implements Comparator, Serializable
  {
    private static final long serialVersionUID = 1L;

    public int compare(Object o1, Object o2)
    {
      // The sign of compareTo is passed on unchanged. An o1 that is not a Comparable gives
      // ClassCastException.
      return ((Comparable) o1).compareTo(o2);
    }
  }
}
