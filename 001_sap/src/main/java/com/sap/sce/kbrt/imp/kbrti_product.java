package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_decomp;
import com.sap.sce.kbrt.kb_product;

/**
 * The loader's view of a product.
 */
public interface kbrti_product extends kb_product
{
  /**
   * @return the decomposition of the product without loading it, or null
   */
  public kb_decomp kbrtx_has_decomp_no_load_p();
}
