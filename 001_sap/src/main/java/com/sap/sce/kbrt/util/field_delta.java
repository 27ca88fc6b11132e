/*
 * Holds one named field's two values, either of which may be null; toString prints such a value as
 * "null", e.g. "KBNAME: A / null".
 */
package com.sap.sce.kbrt.util;

import java.io.Serializable;

/**
 * A field whose value differs between two configurations.
 */
public class field_delta implements Serializable
{
  private static final long serialVersionUID = 1L;

  /**
   * config_comparator fills value_1 from the first configuration it compares and value_2 from the
   * second.
   */
  private final String m_field_name;
  private final String m_value_1;
  private final String m_value_2;

  public field_delta(String field_name, String value_1, String value_2)
  {
    m_field_name = field_name;
    m_value_1 = value_1;
    m_value_2 = value_2;
  }

  public String get_field_name()
  {
    return m_field_name;
  }

  public String get_value_1()
  {
    return m_value_1;
  }

  public String get_value_2()
  {
    return m_value_2;
  }

  @Override
  public String toString()
  {
    return m_field_name + ": " + m_value_1 + " / " + m_value_2;
  }
}
