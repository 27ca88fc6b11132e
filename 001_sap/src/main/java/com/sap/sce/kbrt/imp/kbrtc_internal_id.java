/*
 * Immutable key pairing a knowledge base id with an object id. Equality compares the two Integers
 * by value, with null equal only to null, and hashing follows the same rule, so the key can be
 * used in hash maps.
 */
package com.sap.sce.kbrt.imp;

import java.io.Serializable;

/**
 * Identifies an object of a working set by the id of its knowledge base and its object id.
 */
public final class kbrtc_internal_id implements Serializable
{
  private static final long serialVersionUID = 1L;

  private final Integer m_kb_id;
  private final Integer m_obj_id;

  public kbrtc_internal_id(Integer kb_id, Integer obj_id)
  {
    m_kb_id = kb_id;
    m_obj_id = obj_id;
  }

  public Integer get_kb_id()
  {
    return m_kb_id;
  }

  public Integer get_obj_id()
  {
    return m_obj_id;
  }

  @Override
  public boolean equals(Object o)
  {
    if (!(o instanceof kbrtc_internal_id))
      return false;
    kbrtc_internal_id other = (kbrtc_internal_id) o;
    return equal_p(m_kb_id, other.m_kb_id) && equal_p(m_obj_id, other.m_obj_id);
  }

  private static boolean equal_p(Object a, Object b)
  {
    return (a == null) ? b == null : a.equals(b);
  }

  @Override
  public int hashCode()
  {
    // Combines the two parts as 31 * kb hash + obj hash, a null part counting as 0. For example,
    // kb 2 and obj 5 give 31 * 2 + 5 = 67, so keys that are equal always hash alike.
    return 31 * ((m_kb_id == null) ? 0 : m_kb_id.hashCode())
      + ((m_obj_id == null) ? 0 : m_obj_id.hashCode());
  }

  @Override
  public String toString()
  {
    return "#[id: " + m_kb_id + " " + m_obj_id + "]";
  }
}
