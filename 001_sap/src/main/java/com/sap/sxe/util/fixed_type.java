package com.sap.sxe.util;

/**
 * The type of fixed point values.
 */
public interface fixed_type extends dimensioned_numeric_type
{
  /** The number of decimals. */
  public Integer get_scale();
}
