package com.sap.sxe.db;

import java.io.Serializable;

/**
 * A range condition on a column, as a select option: sign "I" (include) or "E" (exclude), an
 * option (EQ, NE, LT, LE, GT, GE, BT between low and high, NB not between, CP pattern with * and +)
 * and the low and high values.
 */
public class Ranges implements Serializable
{
  private static final long serialVersionUID = 1L;

  public static final String C_INCLUDE = "I";
  public static final String C_EXCLUDE = "E";

  private final String m_name;
  private final String m_sign;
  private final String m_option;
  private final Object m_low;
  private final Object m_high;

  public Ranges(String name, String sign, String option, Object low, Object high)
  {
    m_name = name;
    m_sign = sign == null ? C_INCLUDE : sign;
    m_option = option == null ? "EQ" : option;
    m_low = low;
    m_high = high;
  }

  public String getName()
  {
    return m_name;
  }

  public String getSign()
  {
    return m_sign;
  }

  public String getOption()
  {
    return m_option;
  }

  public Object getLow()
  {
    return m_low;
  }

  public Object getHigh()
  {
    return m_high;
  }

  public String toString()
  {
    return m_name + " " + m_sign + " " + m_option + " " + m_low + (m_high == null ? "" : " " + m_high);
  }
}
