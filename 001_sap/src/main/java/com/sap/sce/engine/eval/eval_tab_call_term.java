package com.sap.sce.engine.eval;

import com.sap.sce.kbrt.imp.kbrti_table_internal;
import com.sap.sce.kbrt.imp.kb_query_result;
import com.sap.sce.kbrt.kb_class_query_seq;

/**
 * A call of a variant table: the table (op data) and the chain of formals (arg1). The call holds
 * if the values of the formals match rows of the table; the values a matching row gives for the
 * output formals are passed to their variables.
 */
public abstract class eval_tab_call_term extends eval_logical_term {

  /** the table called */
  private kbrti_table_internal m_table;
  /** the formals of the call, null for none */
  private eval_formal_term m_formals;

  public void evalx_load(evali_load_data load_data) {
    m_table = load_data.evalx_get_op_table();
    m_formals = (eval_formal_term) load_data.evalx_get_arg1();
  }

  public void evalx_save_term(eval_save_data save_data, int term_offset) {
    save_data.evalx_fill_data(this, term_offset, save_data.evalx_get_table_local_id(m_table).intValue(),
        save_data.evalx_save_term(m_formals));
  }

  /** Returns the table called. */
  public kbrti_table_internal evalx_get_table() {
    return m_table;
  }

  public boolean evalx_eval_pred(evali_evaluator_info info) {
    // the output formals are the output columns of the call, a single or a multiple one
    int result_type = (evalx_term_type() == eval_term_enum.C_TAB_SINGLE_CALL) ? kb_query_result.C_SINGLE
        : kb_query_result.C_MULTI;
    kb_class_query_seq val_pairs = (m_formals == null) ? kb_class_query_seq.C_EMPTY
        : m_formals.evalx_get_val_pairs(info, result_type);
    boolean result = evalx_eval_tab_call(val_pairs, info);
    if (result && m_formals != null)
      m_formals.evalx_store_result_pairs(info, val_pairs);
    return result;
  }

  /** Runs the call with the values of the formals. */
  protected abstract boolean evalx_eval_tab_call(kb_class_query_seq val_pairs, evali_evaluator_info info);

  public evali_term eval_chase_arg1() {
    return m_formals;
  }

  public String eval_get_op() {
    return String.valueOf(m_table);
  }
}
