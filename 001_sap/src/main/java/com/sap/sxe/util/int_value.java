package com.sap.sxe.util;

/**
 * An integer value.
 */
public interface int_value extends numeric_value
{
  public int get_value();
}
