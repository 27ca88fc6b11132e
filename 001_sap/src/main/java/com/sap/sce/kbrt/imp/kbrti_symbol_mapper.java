package com.sap.sce.kbrt.imp;

import com.sap.sxe.util.bdt_value;

/**
 * Maps the symbol ids of a knowledge base to their values: symbols for character values, numbers
 * for numeric values.
 */
public interface kbrti_symbol_mapper
{
  /**
   * @return the value with the given symbol id, or null
   */
  public bdt_value kbrtx_get_symbol(Integer sym_id);

  public void kbrtx_add_symbol(Integer sym_id, bdt_value value);
}
