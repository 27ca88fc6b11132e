package com.sap.sxe.util;

/**
 * A numeric value.
 */
public interface numeric_value extends bdt_value
{
  /** The value as a double. */
  public double util_get_value_as_float();
}
