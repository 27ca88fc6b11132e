package com.sap.sce.kbrt;

import com.sap.sxe.util.domain;

/**
 * A position of a decomposition.
 */
public interface kb_decomp_item extends kb_observable
{
  public String kb_get_pos_number();

  /**
   * @return the class of the position's part
   */
  public oo_class kb_get_type();

  /**
   * @return the allowed numbers of parts, an interval
   */
  public domain kb_get_pos_domain();

  public boolean kb_sales_relevant_p();
}
