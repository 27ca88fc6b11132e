package com.sap.sxe.sys.seq;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.Comparator;
import java.util.TreeMap;

/**
 * A multiple map whose keys are kept sorted (natural order, or the given comparator).
 */
public class ordered_multiple_map extends abstract_multiple_map implements Serializable
{
  private static final long serialVersionUID = 1L;

  private final TreeMap m_map;

  public ordered_multiple_map()
  {
    m_map = new TreeMap();
  }

  public ordered_multiple_map(Comparator order)
  {
    m_map = new TreeMap(order);
  }

  protected AbstractMap getMap()
  {
    return m_map;
  }
}
