package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_class_query_seq;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sxe.sys.language;
import com.sap.sxe.trc.trace;
import com.sap.sxe.util.bdt_value;

/**
 * The access of one configuration to a variant table: the table as restricted by the
 * configuration, and the evaluation of the table calls of dependencies on it.
 */
public interface kbrti_table_access_internal extends kbrti_table_internal
{
  /**
   * @return true if exactly one row matches the query; the query then gets the values of the row
   */
  public boolean kb_eval_single_call(kb_class_query_seq query_seq);

  /**
   * @return true if rows match the query; the query then gets the values of the rows
   */
  public boolean kb_eval_multi_call(kb_class_query_seq query_seq);

  public boolean kb_eval_multi_call(kb_class_query_seq query_seq, trace trc);

  /**
   * As kb_eval_multi_call, reusing the rows found by earlier calls kept in the call info.
   */
  public boolean kb_eval_multi_call(kb_class_query_seq query_seq, kbrtc_tab_call_info info, boolean inference_p,
                                    trace trc);

  public String expl_get_text(language lang);

  public void kbrtx_add_cstic(kbrti_cstic_internal cstic);

  public int kb_get_row_count();

  public bdt_value kb_get_cell_value(int row, kb_cstic cstic);

  /**
   * Loads the table with the loader of its knowledge base.
   *
   * @return true if the table is loaded
   */
  public boolean kbrtx_init_loading();
}
