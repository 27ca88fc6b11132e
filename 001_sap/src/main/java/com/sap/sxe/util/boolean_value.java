package com.sap.sxe.util;

/**
 * A truth value.
 */
public interface boolean_value extends bdt_value
{
  public boolean get_value();
}
