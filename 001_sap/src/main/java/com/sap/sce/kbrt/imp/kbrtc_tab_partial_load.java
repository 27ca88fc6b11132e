package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_class_query_seq;
import com.sap.sxe.sys.seq.vector;

import java.io.Serializable;

/**
 * The rows of a table read from the database for a simplified query (a partial load), kept for
 * the table calls the query covers. Partial loading is switched on by the variant table setting
 * restrictionTryPartialLoad and used for tables of at least restrictionMinRowsPartialLoading
 * rows.
 */
public class kbrtc_tab_partial_load implements Serializable
{
  private static final long serialVersionUID = 1L;

  private final kb_class_query_seq m_query_seq;
  private final vector m_loaded_rows;

  public kbrtc_tab_partial_load(kb_class_query_seq query_seq, vector loaded_rows)
  {
    m_query_seq = query_seq;
    m_loaded_rows = loaded_rows;
  }

  public kb_class_query_seq kbrt_get_query_seq()
  {
    return m_query_seq;
  }

  public vector kbrt_get_loaded_rows()
  {
    return m_loaded_rows;
  }

  /**
   * @return true if tables may be loaded partially
   */
  public static boolean kbrt_is_active_p()
  {
    String value = kbrtc_tab_settings.getVarTableProperty(kbrtc_tab_settings.C_RESTRICTION_TRY_PARTIAL_LOAD);
    return value != null && value.compareToIgnoreCase("true") == 0;
  }

  /**
   * @return the least number of rows of a table that is loaded partially
   */
  public static int kbrt_get_min_rows()
  {
    try {
      return Integer.parseInt(kbrtc_tab_settings.getVarTableProperty(kbrtc_tab_settings.C_RESTRICTION_MIN_ROWS_PARTIAL_LOADING));
    }
    catch (NumberFormatException e) {
      return Integer.parseInt(kbrtc_tab_settings.C_DEFAULT_RESTRICTION_MIN_ROWS_PARTIAL_LOADING);
    }
  }

  /**
   * @return true if partial loading is switched on and the query compares a column with a single
   *         value, so that the rows can be read restricted by it
   */
  public static boolean kbrt_query_allows_partially_loading(kb_class_query_seq query_seq)
  {
    return kbrt_is_active_p() && query_seq != null
      && kbrtc_tab_query_simplifier.kbrt_build_simplified_query(query_seq) != null;
  }
}
