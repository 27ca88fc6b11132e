package com.sap.sxe.util;

/**
 * A domain of single numeric values.
 */
public class numeric_domain extends atomic_sequence_domain
{
  private static final long serialVersionUID = 1L;

  public numeric_domain()
  {
  }
}
