package com.sap.sxe.util.imp;

import com.sap.sxe.util.dimensioned_numeric_type;
import com.sap.sxe.util.unit;

/**
 * Base of the numeric types whose values have a unit. Two such types are equal only if their
 * units are equal too.
 */
public abstract class dimensioned_numeric_type_imp extends numeric_type_imp implements dimensioned_numeric_type
{
  private final unit m_unit;

  protected dimensioned_numeric_type_imp(Integer length, unit u)
  {
    super(length);
    m_unit = u;
  }

  public unit get_unit()
  {
    return m_unit;
  }

  public boolean equals(Object rhs)
  {
    if (!super.equals(rhs)) {
      return false;
    }
    unit rhs_unit = ((dimensioned_numeric_type_imp) rhs).m_unit;
    return m_unit == rhs_unit || (m_unit != null && m_unit.equals(rhs_unit));
  }

  public int hashCode()
  {
    return 31 * super.hashCode() + (m_unit == null ? 0 : m_unit.hashCode());
  }
}
