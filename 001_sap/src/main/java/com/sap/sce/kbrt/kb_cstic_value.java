package com.sap.sce.kbrt;

import com.sap.sxe.util.bdt_value;

/**
 * A value of a characteristic as an object of the knowledge base, which texts and documents can
 * be attached to.
 */
public interface kb_cstic_value extends kb_documentable
{
  public kb_cstic get_cstic();

  public bdt_value get_value();
}
