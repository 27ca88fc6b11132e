package com.sap.sxe.db;

import java.io.Serializable;

/**
 * A value of a database field as the engine hands it to a query: a string, an integer or a
 * floating point number.
 */
public class sys_variant implements Serializable
{
  private static final long serialVersionUID = 1L;

  private final Object m_value;

  public sys_variant(String value)
  {
    m_value = value;
  }

  public sys_variant(int value)
  {
    m_value = Integer.valueOf(value);
  }

  public sys_variant(double value)
  {
    m_value = Double.valueOf(value);
  }

  /** The value: a String, an Integer or a Double. */
  public Object sys_get_value()
  {
    return m_value;
  }

  public boolean equals(Object other)
  {
    return other instanceof sys_variant
        && (m_value == null ? ((sys_variant) other).m_value == null
                            : m_value.equals(((sys_variant) other).m_value));
  }

  public int hashCode()
  {
    return m_value == null ? 0 : m_value.hashCode();
  }

  public String toString()
  {
    return String.valueOf(m_value);
  }
}
