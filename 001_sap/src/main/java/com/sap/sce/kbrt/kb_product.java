package com.sap.sce.kbrt;

import com.sap.sxe.util.unit;

/**
 * A class that stands for a material (or service) with a base unit and a decomposition.
 */
public interface kb_product extends oo_class
{
  public unit kb_get_unit();
}
