/*
 * Backs abstract_multiple_map with a HashMap made in the constructor; getMap hands that same map
 * to the base class on every call.
 */
package com.sap.sxe.sys.seq;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.HashMap;

public class hashed_multiple_map extends abstract_multiple_map implements Serializable
{
  private static final long serialVersionUID=1L;
  private HashMap m_map;

  @SuppressWarnings({ "rawtypes", "unchecked" })
  public hashed_multiple_map ()
  {
    m_map = new HashMap(3);
  }
  
  @Override
  @SuppressWarnings({ "rawtypes", "unchecked" })
  protected AbstractMap getMap()
  {
    return m_map;
  }
}
