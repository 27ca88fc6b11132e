package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.oo_class_seq;
import com.sap.sxe.util.imp.po.poc_data_node_seq;

/**
 * Classes, in the order they were added; the class hierarchy hands out its uppers and lowers in
 * this form.
 */
public class oo_class_seq_imp extends poc_data_node_seq implements oo_class_seq
{
  private static final long serialVersionUID = 1L;

  /**
   * The empty sequence; it is shared, so nothing may be pushed onto it.
   */
  public static final oo_class_seq_imp C_EMPTY = new oo_class_seq_imp();

  public oo_class_seq_imp()
  {
    super();
  }
}
