package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_cstic_seq;
import com.sap.sxe.sys.seq.vector;

/**
 * Characteristics in a given order, e.g. the columns of a table or the arguments of a function.
 */
public class kb_cstic_seq_vec_imp extends vector implements kb_cstic_seq
{
  private static final long serialVersionUID = 1L;

  public kb_cstic_seq_vec_imp()
  {
    super();
  }
}
