package com.sap.sxe.util;

/**
 * A sequence domain of single values (symbols, numbers, truth values or instances).
 */
public abstract class atomic_sequence_domain extends sequence_domain
{
  private static final long serialVersionUID = 1L;

  protected atomic_sequence_domain()
  {
  }

  public boolean util_atomic_sequence_p()
  {
    return true;
  }
}
