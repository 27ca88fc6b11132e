package com.sap.sxe.sys;

import java.util.Enumeration;

/**
 * An ordered collection that can be walked through.
 */
public interface sequence
{
  /** The elements in their order. */
  public Enumeration elements();

  /** The number of elements. */
  public int length();
}
