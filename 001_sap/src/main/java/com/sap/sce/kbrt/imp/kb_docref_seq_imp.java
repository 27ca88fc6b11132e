package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_docref_seq;
import com.sap.sxe.sys.seq.vector;

/**
 * The document references of an object, in the order they were added.
 */
public class kb_docref_seq_imp extends vector implements kb_docref_seq
{
  private static final long serialVersionUID = 1L;

  public kb_docref_seq_imp()
  {
    super(2);
  }
}
