package com.sap.sce.kbrt;

import com.sap.sxe.sys.read_only_sequence;

/**
 * The decomposition (bill of material) of a product: its items.
 */
public interface kb_decomp
{
  /**
   * @return the items (kb_decomp_item) in position order
   */
  public kb_decomp_item_seq kb_get_decomp_items();

  /**
   * @return the item with the given position number and type, or null
   */
  public kb_decomp_item kb_find_decomp_item(String pos, oo_class type);

  /**
   * @return the first item with the given position number, or null
   */
  public kb_decomp_item kb_find_decomp_item(String pos);

  public boolean kbrtx_loaded_p();

  public void kbrtx_set_loaded_p();
}
