package com.sap.sxe.db;

import java.io.Serializable;

/**
 * One condition of a table read: a column, a value and the comparison operator ("=" unless given;
 * also "<", "<=", ">", ">=", "<>", "LIKE").
 * <p>
 * The value may be a single value (String, number, SAPDate, sys_variant ...) or several values (an
 * array or a java.util.Collection): the column must then equal one of them. Several pairs on the
 * same column match if any of them matches; pairs on different columns must all match.
 */
public class sys_query_pair implements Serializable
{
  private static final long serialVersionUID = 1L;

  /** The default operator. */
  public static final String C_EQUAL = "=";

  private String m_name;
  private Object m_value;
  private String m_operator;

  public sys_query_pair()
  {
    this(null, null, C_EQUAL);
  }

  public sys_query_pair(String name, Object value)
  {
    this(name, value, C_EQUAL);
  }

  public sys_query_pair(String name, Object value, String operator)
  {
    m_name = name;
    m_value = value;
    m_operator = operator == null ? C_EQUAL : operator.trim();
  }

  public String sys_getName()
  {
    return m_name;
  }

  public void sys_setName(String name)
  {
    m_name = name;
  }

  public Object sys_getValue()
  {
    return m_value;
  }

  public void sys_setValue(Object value)
  {
    m_value = value;
  }

  public String sys_getOperator()
  {
    return m_operator;
  }

  public void sys_setOperator(String operator)
  {
    m_operator = operator == null ? C_EQUAL : operator.trim();
  }

  public String toString()
  {
    return m_name + " " + m_operator + " " + m_value;
  }
}
