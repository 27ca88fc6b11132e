package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_design_group_seq;
import com.sap.sxe.sys.seq.vector;

/**
 * The characteristic groups of a design, in their order.
 */
public class kb_design_group_seq_imp extends vector implements kb_design_group_seq
{
  private static final long serialVersionUID = 1L;

  /**
   * The empty sequence; it is shared, so nothing may be pushed onto it.
   */
  public static final kb_design_group_seq_imp C_EMPTY = new kb_design_group_seq_imp();

  public kb_design_group_seq_imp()
  {
    super();
  }
}
