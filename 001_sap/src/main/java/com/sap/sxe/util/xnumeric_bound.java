package com.sap.sxe.util;

import java.io.Serializable;

/**
 * A bound of a numeric interval: minus or plus infinity, or a value that the interval includes
 * or excludes.
 */
public class xnumeric_bound implements Serializable
{
  private static final long serialVersionUID = 1L;

  /** Bound types. */
  public static final int C_MINUS_INFINITY = 0;
  public static final int C_EXCLUSIVE = 1;
  public static final int C_INCLUSIVE = 2;
  public static final int C_PLUS_INFINITY = 3;

  private final numeric_value m_value;
  private final int m_type;

  /** A bound at the value (null for an infinite bound) of the type (C_...). */
  public xnumeric_bound(numeric_value value, int type)
  {
    if (type < C_MINUS_INFINITY || type > C_PLUS_INFINITY) {
      throw new IllegalArgumentException("bound type " + type);
    }
    if (value == null && (type == C_EXCLUSIVE || type == C_INCLUSIVE)) {
      throw new IllegalArgumentException("finite bound without value");
    }
    m_value = (type == C_MINUS_INFINITY || type == C_PLUS_INFINITY) ? null : value;
    m_type = type;
  }

  /** The value of the bound; null for an infinite bound. */
  public numeric_value get_bound_value()
  {
    return m_value;
  }

  /** The type: C_MINUS_INFINITY, C_EXCLUSIVE, C_INCLUSIVE or C_PLUS_INFINITY. */
  public int get_bound_type()
  {
    return m_type;
  }

  public boolean infinite_p()
  {
    return m_value == null;
  }

  public boolean inclusive_p()
  {
    return m_type == C_INCLUSIVE;
  }

  /** The value as a double; minus or plus infinity for the infinite bounds. */
  public double util_get_value_as_float()
  {
    if (m_type == C_MINUS_INFINITY) {
      return Double.NEGATIVE_INFINITY;
    }
    if (m_type == C_PLUS_INFINITY) {
      return Double.POSITIVE_INFINITY;
    }
    return m_value.util_get_value_as_float();
  }

  public boolean equals(Object other)
  {
    if (!(other instanceof xnumeric_bound)) {
      return false;
    }
    xnumeric_bound bound = (xnumeric_bound) other;
    return m_type == bound.m_type
        && (m_value == null || Double.compare(util_get_value_as_float(), bound.util_get_value_as_float()) == 0);
  }

  public int hashCode()
  {
    long bits = Double.doubleToLongBits(util_get_value_as_float());
    return 31 * m_type + (int) (bits ^ (bits >>> 32));
  }

  public String toString()
  {
    return m_value == null ? (m_type == C_MINUS_INFINITY ? "-inf" : "inf") : String.valueOf(m_value);
  }
}
