package com.sap.sxe.sys;

/**
 * An object of the engine that defines its own order. comparator_constants.C_SYS_COMPARABLE_COMPARATOR
 * sorts such objects by this order.
 */
public interface comparable
{
  /** True if this object comes strictly before the other one. */
  public boolean lt(Object other);
}
