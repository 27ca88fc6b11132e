/*
 * Identifies a class by object type, class type and class name, trimming both strings and mapping
 * null to "". That way " PUMP " and "PUMP" give equal keys with equal hash codes, and the
 * knowledge base reference plays no part in either.
 */
package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.object_type;
import com.sap.sce.kbrt.oo_class;
import com.sap.sce.kbrt.oo_class_key;

/**
 * The key of a class in a knowledge base: object type, class type and class name. Keys are equal
 * when these three are; the knowledge base is only where kb_find_oo_class looks.
 */
public class oo_class_key_imp implements oo_class_key
{
  private static final long serialVersionUID = 1L;

  /**
   * Being transient, the field is not serialized, so on a deserialized key it is null and
   * kb_find_oo_class returns null.
   */
  private final transient kbrti_internal m_kb;
  private final object_type m_object_type;
  private final String m_class_type;
  private final String m_class_name;

  public oo_class_key_imp(kbrti_internal kb, object_type obj_type, String class_type, String class_name)
  {
    m_kb = kb;
    m_object_type = obj_type;
    m_class_type = (class_type == null) ? "" : class_type.trim();
    m_class_name = (class_name == null) ? "" : class_name.trim();
  }

  public kbrti_internal kbrtx_get_kb()
  {
    return m_kb;
  }

  public object_type kb_get_object_type()
  {
    return m_object_type;
  }

  public String kb_get_class_type()
  {
    return m_class_type;
  }

  public String kb_get_class_name()
  {
    return m_class_name;
  }

  public oo_class kb_find_oo_class()
  {
    return (m_kb == null) ? null : m_kb.kbrtx_find_oo_class(this);
  }

  @Override
  public boolean equals(Object o)
  {
    if (!(o instanceof oo_class_key_imp))
      return false;
    oo_class_key_imp other = (oo_class_key_imp) o;
    // The object type is compared by identity, while the two strings are compared by value.
    return m_object_type == other.m_object_type && m_class_type.equals(other.m_class_type)
      && m_class_name.equals(other.m_class_name);
  }

  @Override
  public int hashCode()
  {
    // Built from the same three fields as equals, so equal keys hash alike; a null object type
    // adds 0.
    return (m_class_name.hashCode() * 31 + m_class_type.hashCode()) * 31
      + ((m_object_type == null) ? 0 : m_object_type.hashCode());
  }

  @Override
  public String toString()
  {
    return "#[class key: " + m_object_type + " " + m_class_type + " " + m_class_name + "]";
  }
}
