/*
 * Gives the library hashtable the kb_cstic_seq type, adding no behaviour of its own beyond the two
 * constructors that pass through to hashtable.
 */
package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_cstic_seq;
import com.sap.sxe.sys.seq.hashtable;

/**
 * Characteristics keyed by their uid.
 */
public class kb_cstic_seq_imp extends hashtable implements kb_cstic_seq
{
  private static final long serialVersionUID = 1L;

  public kb_cstic_seq_imp()
  {
    super();
  }

  public kb_cstic_seq_imp(int initial_capacity)
  {
    super(initial_capacity);
  }
}
