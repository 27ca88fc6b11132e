package com.sap.sce.kbrt.imp;

/**
 * An object of a knowledge base with a unique id.
 */
public interface object_with_uid
{
  public Integer get_uid();
}
