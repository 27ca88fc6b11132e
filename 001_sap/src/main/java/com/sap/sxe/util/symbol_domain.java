package com.sap.sxe.util;

/**
 * A domain of symbolic values.
 */
public class symbol_domain extends atomic_sequence_domain
{
  private static final long serialVersionUID = 1L;

  public symbol_domain()
  {
  }
}
