package com.sap.sxe.util;

/**
 * The value of a characteristic: a single value, or a set or domain of values.
 */
public interface cstic_value extends binding
{
  /** True if the value is of the type. */
  public boolean type_p(cstic_type_descriptor typ);
}
