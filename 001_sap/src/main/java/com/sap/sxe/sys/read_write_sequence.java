package com.sap.sxe.sys;

/**
 * A sequence that its users also change: they add and delete elements.
 */
public interface read_write_sequence extends sequence
{
  /** Adds the object. */
  public void push(Object obj);

  /** Deletes the object; true if it was an element. */
  public boolean delete(Object obj);
}
