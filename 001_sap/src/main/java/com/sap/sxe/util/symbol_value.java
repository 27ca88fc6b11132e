package com.sap.sxe.util;

/**
 * A symbolic (character) value.
 */
public interface symbol_value extends bdt_value
{
  /** The plain symbol of the value. */
  public symbol_value get_symbol();
}
