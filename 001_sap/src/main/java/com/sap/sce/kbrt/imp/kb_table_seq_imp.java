package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_table_seq;
import com.sap.sxe.sys.seq.vector;

/**
 * Tables, in the order they were added.
 */
public class kb_table_seq_imp extends vector implements kb_table_seq
{
  private static final long serialVersionUID = 1L;

  public kb_table_seq_imp()
  {
    super();
  }
}
