/*
 * Combines a class, a characteristic and a value into the hash key of the variant condition map.
 * Class and characteristic match by identity, the value by equals with null allowed, and hashCode
 * follows the same split so equal keys hash alike.
 */
package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.oo_class;
import com.sap.sxe.util.cstic_value;

import java.io.Serializable;

/**
 * Looks up the variant condition of a class for a value of a characteristic.
 */
public final class kb_varcond_key implements Serializable
{
  private static final long serialVersionUID = 1L;

  private final oo_class m_class;
  private final kb_cstic m_cstic;
  private final cstic_value m_value;

  public kb_varcond_key(oo_class cls, kb_cstic cstic, cstic_value value)
  {
    m_class = cls;
    m_cstic = cstic;
    m_value = value;
  }

  public oo_class get_class()
  {
    return m_class;
  }

  public kb_cstic get_cstic()
  {
    return m_cstic;
  }

  public cstic_value get_value()
  {
    return m_value;
  }

  @Override
  public boolean equals(Object o)
  {
    if (!(o instanceof kb_varcond_key))
      return false;
    kb_varcond_key other = (kb_varcond_key) o;
    return m_class == other.m_class && m_cstic == other.m_cstic
      && ((m_value == null) ? other.m_value == null : m_value.equals(other.m_value));
  }

  @Override
  public int hashCode()
  {
    // For identity hashes 1 and 2 and a null value, this gives 1*961 + 2*31 + 0 = 1023.
    return System.identityHashCode(m_class) * 31 * 31 + System.identityHashCode(m_cstic) * 31
      + ((m_value == null) ? 0 : m_value.hashCode());
  }

  @Override
  public String toString()
  {
    return "#[varcond key: " + m_class + " " + m_cstic + " " + m_value + "]";
  }
}
