/*
 * Holds characteristics in a singly linked list of cons cells, each cell carrying one kb_cstic as
 * its head and the next cell as its tail, with every chain ending at the shared empty cell
 * C_EMPTY.
 */
package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_cstic_seq;
import com.sap.sxe.sys.seq.cons_cell;

public class kb_cstic_seq_cons_imp
    extends cons_cell
    implements kb_cstic_seq
{
  // ctors.
  public kb_cstic_seq_cons_imp()
  {
    super(C_NIL_CAR, null);
  }


  public kb_cstic_seq_cons_imp(kb_cstic cstic,
                               kb_cstic_seq_cons_imp next)
  {
    super(cstic, next);

    if (cstic == null)
    {
      throw new IllegalArgumentException("kb_class_query arg was null");
    }

    if (next == null)
    {
      throw new IllegalArgumentException("kb_class_query_seq arg was null");
    }
  }


  // ctor.
  public kb_cstic_seq_cons_imp(kb_cstic cstic)
  {
    // A one-element list ends at the shared empty cell rather than a null tail, which the
    // two-argument constructor would reject.
    this(cstic, C_EMPTY);
  }


  // data.
  public static final kb_cstic_seq_cons_imp C_EMPTY = new kb_cstic_seq_cons_imp();
}
