package com.sap.sce.user;

import com.sap.sce.kbrt.kb_cstic_seq;
import com.sap.sxe.sys.seq.vector;

/**
 * The columns a table call selects, in the order they were named.
 */
public class col_seq extends vector implements kb_cstic_seq
{
  private static final long serialVersionUID = 1L;

  public col_seq()
  {
    super();
  }
}
