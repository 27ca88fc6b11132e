package com.sap.sxe.util;

/**
 * A domain of truth values.
 */
public class boolean_domain extends atomic_sequence_domain
{
  private static final long serialVersionUID = 1L;

  public boolean_domain()
  {
  }
}
