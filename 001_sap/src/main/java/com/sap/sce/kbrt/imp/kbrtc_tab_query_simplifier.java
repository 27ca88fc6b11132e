package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_class_query;
import com.sap.sce.kbrt.kb_class_query_seq;
import com.sap.sxe.util.imp.bdt_value_imp;

import java.util.Enumeration;

/**
 * Builds from the query of a table call the query by which the rows are read from the
 * database: the conditions of the call that compare a column with a single value. The rows of
 * the simplified query include all rows of the call.
 */
public final class kbrtc_tab_query_simplifier
{
  private kbrtc_tab_query_simplifier()
  {
  }

  /**
   * @return the conditions of the query with a single value, or null if there is none
   */
  public static kb_class_query_seq kbrt_build_simplified_query(kb_class_query_seq query_seq)
  {
    kb_class_query_seq result = null;
    for (Enumeration e = query_seq.elements(); e.hasMoreElements();) {
      kb_class_query query = (kb_class_query) e.nextElement();
      if (query.kb_get_binding() instanceof bdt_value_imp)
        result = (result == null) ? new kb_class_query_seq(query) : new kb_class_query_seq(query, result);
    }
    return result;
  }
}
