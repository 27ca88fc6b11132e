/*
 * Holds knowledge-base descriptors in an ordered set whose order comes from the Comparator given
 * to the constructor; the no-argument constructor passes C_SOLUTION_KB_SORT.
 */
package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_descriptor_seq;
import com.sap.sxe.sys.seq.ordered_set;

import java.util.Comparator;

public class kb_descriptor_seq_imp
    extends ordered_set
    implements kb_descriptor_seq
{
  public kb_descriptor_seq_imp()
  {
    super(C_SOLUTION_KB_SORT);
  }

  public kb_descriptor_seq_imp(Comparator comparator)
  {
    super(comparator);
  }

  public static final kb_descriptor_seq_imp C_EMPTY = new kb_descriptor_seq_imp();
  public static final Comparator C_ALPHABETICALLY_KB_SORT = new alphabetical_kb_sort();
  public static final Comparator C_SOLUTION_KB_SORT = new solution_kb_sort();
  public static final Comparator C_KB_SORT = new kb_sort();
}
