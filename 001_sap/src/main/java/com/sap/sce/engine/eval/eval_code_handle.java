package com.sap.sce.engine.eval;

import com.sap.sce.engine.ddb.ddbi_fact;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_code;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_dep_in_net;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_eval_save_data;
import com.sap.sxe.tms.imp.tmsc_trigger_int;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Loaded dependency code as the network holds it (the condition of a d-node, or the action or
 * undo code of a pattern): its id, its root term and the binding table of its variables.
 */
public class eval_code_handle implements kbrti_pms_code, evali_code_handle, Serializable {

  private int m_code_id;
  private eval_binding_table m_binding_table;
  private evali_bool_term m_root;

  public eval_code_handle(int code_id, eval_binding_table binding_table, evali_bool_term root_term) {
    m_code_id = code_id;
    m_binding_table = binding_table;
    m_root = root_term;
  }

  public Integer get_uid() {
    return Integer.valueOf(m_code_id);
  }

  public void kbrt_set_uid(int uid) {
    m_code_id = uid;
  }

  public eval_binding_table eval_get_binding_table() {
    return m_binding_table;
  }

  public evali_bool_term eval_root_node() {
    return m_root;
  }

  /**
   * Evaluates the code for the tuple of the fact (its first element, if given) and the trigger;
   * the result is left in the evaluator info (eval_get_result).
   */
  public void eval_evaluate(eval_evaluator_info eval_info, ddbi_fact fact, tmsc_trigger_int trigger,
      boolean inference_p) {
    eval_info.evalx_reinit(m_binding_table, fact, trigger, inference_p);
    boolean result = eval_info.evalx_get_debugger().evalx_eval_pred(m_root, eval_info);
    eval_info.evalx_set_result(result);
  }

  /** Returns the names of the variables of the code, by binding index. */
  public String[] eval_code_var_names() {
    int count = m_binding_table.evalx_binding_count();
    String[] result = new String[count];
    for (int i = 0; i < count; i++) {
      eval_gen_binding_entry entry = m_binding_table.evalx_get_binding(i);
      result[i] = (entry == null) ? null : String.valueOf(entry.eval_get_var_name());
    }
    return result;
  }

  /** Returns the tuple positions (1-based) of the facts the variables are bound by. */
  public int[] eval_code_var_pin_nos() {
    int count = m_binding_table.evalx_binding_count();
    int[] result = new int[count];
    for (int i = 0; i < count; i++) {
      eval_gen_binding_entry entry = m_binding_table.evalx_get_binding(i);
      result[i] = (entry == null) ? 0 : entry.evalx_get_pin_no();
    }
    return result;
  }

  /** Returns the columns (1 instance, 4 binding) of the facts the variables take. */
  public int[] eval_code_var_val_cols() {
    int count = m_binding_table.evalx_binding_count();
    int[] result = new int[count];
    for (int i = 0; i < count; i++) {
      eval_gen_binding_entry entry = m_binding_table.evalx_get_binding(i);
      result[i] = (entry == null) ? 0 : entry.evalx_get_val_col();
    }
    return result;
  }

  /** Returns the code printed. */
  public String eval_print_all_terms() {
    StringBuffer buffer = new StringBuffer();
    if (m_root != null)
      m_root.eval_print_term(buffer, m_binding_table);
    return buffer.toString();
  }

  /** The code holds no has-part action whose part the dependency could lack. */
  public void kbrtx_check_has_part(kbrti_pms_dep_in_net dep) {
  }

  /**
   * The code is an indexed condition if it equates two facts of the tuple; no term of the code
   * does, so the network matches its tuples without an index.
   */
  public boolean kbrt_eval_indexed_cnd_p() {
    return false;
  }

  public int kbrt_eval_fact_index_1() {
    return 0;
  }

  public int kbrt_eval_fact_index_2() {
    return 0;
  }

  public int kbrt_eval_fact_col_1() {
    return 0;
  }

  public int kbrt_eval_fact_col_2() {
    return 0;
  }

  /** Saves the terms of the code to their int records. */
  public int[] kbrt_save_to_int_array(kbrti_pms_eval_save_data save_data) {
    eval_save_data data = (eval_save_data) save_data;
    data.evalx_reset(this);
    data.evalx_save_term(m_root);
    return data.evalx_get_term_data();
  }

  /** Codes are equivalent when they print alike and bind their variables alike. */
  public boolean isEquivalent(Object pmsCode) {
    if (!(pmsCode instanceof eval_code_handle))
      return false;
    eval_code_handle other = (eval_code_handle) pmsCode;
    return eval_print_all_terms().equals(other.eval_print_all_terms())
        && Arrays.equals(eval_code_var_pin_nos(), other.eval_code_var_pin_nos())
        && Arrays.equals(eval_code_var_val_cols(), other.eval_code_var_val_cols());
  }

  public String toString() {
    return "#[eval_code_handle " + m_code_id + " " + eval_print_all_terms() + "]";
  }
}
