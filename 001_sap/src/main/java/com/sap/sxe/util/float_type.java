package com.sap.sxe.util;

/**
 * The type of floating point values.
 */
public interface float_type extends dimensioned_numeric_type
{
  /** The number of decimals. */
  public Integer get_scale();
}
