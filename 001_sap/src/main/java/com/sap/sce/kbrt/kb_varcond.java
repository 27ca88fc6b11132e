package com.sap.sce.kbrt;

/**
 * A variant condition (pricing key) of a product.
 */
public interface kb_varcond
{
  public String kb_get_varcond();
}
