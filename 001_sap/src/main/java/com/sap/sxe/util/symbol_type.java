package com.sap.sxe.util;

/**
 * The type of symbolic values.
 */
public interface symbol_type extends bdt_type
{
  public boolean case_sensitive_p();
}
