package com.sap.sxe.sys;

/**
 * A sequence that its users only read: they walk through it, take its first element and test
 * membership.
 */
public interface read_only_sequence extends sequence
{
  /** The first element; NoSuchElementException if the sequence is empty. */
  public Object first();

  /** True if the object is an element of the sequence. */
  public boolean memberp(Object obj);
}
