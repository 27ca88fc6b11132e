package com.sap.sxe.util;

/**
 * A floating point value; equal up to rounding in the low order digits.
 */
public interface float_value extends numeric_value
{
  public double get_value();
}
