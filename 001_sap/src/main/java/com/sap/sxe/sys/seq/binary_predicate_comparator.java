package com.sap.sxe.sys.seq;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A Comparator from a strict order: o1 is less if the predicate holds for (o1, o2), greater if
 * it holds for (o2, o1), else equal.
 */
public class binary_predicate_comparator implements Comparator, Serializable
{
  private static final long serialVersionUID = 1L;

  private final binary_predicate m_order;

  public binary_predicate_comparator(binary_predicate order)
  {
    m_order = order;
  }

  public int compare(Object o1, Object o2)
  {
    if (m_order.execute(o1, o2)) {
      return -1;
    }
    if (m_order.execute(o2, o1)) {
      return 1;
    }
    return 0;
  }
}
