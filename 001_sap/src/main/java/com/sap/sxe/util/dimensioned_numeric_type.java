package com.sap.sxe.util;

/**
 * A numeric type whose values have a unit.
 */
public interface dimensioned_numeric_type extends bdt_type
{
  /** The unit, or null if the values have none. */
  public unit get_unit();
}
