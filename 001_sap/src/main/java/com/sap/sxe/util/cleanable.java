package com.sap.sxe.util;

/**
 * An object that releases what it holds (references, caches, listeners) when it is cleaned.
 */
public interface cleanable
{
  public void clean();
}
