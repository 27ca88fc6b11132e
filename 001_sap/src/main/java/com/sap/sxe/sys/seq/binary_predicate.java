package com.sap.sxe.sys.seq;

/**
 * A test of two objects, used as a strict order ("o1 comes before o2") when sorting.
 */
public interface binary_predicate
{
  public boolean execute(Object o1, Object o2);
}
