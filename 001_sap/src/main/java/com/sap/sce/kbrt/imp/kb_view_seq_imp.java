package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_view;
import com.sap.sce.kbrt.kb_view_seq;
import com.sap.sxe.sys.seq.ordered_set;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A set of views, ordered by their codes.
 */
public class kb_view_seq_imp extends ordered_set implements kb_view_seq
{
  private static final long serialVersionUID = 1L;

  private static final class code_order implements Comparator, Serializable
  {
    private static final long serialVersionUID = 1L;

    public int compare(Object o1, Object o2)
    {
      return ((kb_view) o1).kb_get_code() - ((kb_view) o2).kb_get_code();
    }
  }

  private static final Comparator C_CODE_ORDER = new code_order();

  /**
   * The empty set; it is shared, so nothing may be pushed onto it.
   */
  public static final kb_view_seq_imp C_EMPTY = new kb_view_seq_imp();

  public kb_view_seq_imp()
  {
    super(C_CODE_ORDER);
  }

  /**
   * Copies the views of another set.
   */
  public kb_view_seq_imp(kb_view_seq_imp views)
  {
    super(views);
  }
}
