package com.sap.sce.engine.eval;

import com.sap.sce.engine.ddb_inst;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.symbol_value;

/**
 * A variable that receives a value the code infers (an lvar), through its inferred binding entry.
 * Its record holds the index of its binding entry (op data), the position of the fact giving its
 * instance (arg1) and the column of that fact (arg2).
 */
public class eval_lvar_term extends eval_term implements evali_lvar_non_dom2_term {

  int m_binding_index;
  int m_pin_no;
  int m_inst_col;
  /** true if the variable receives a domain, not a value */
  boolean m_domain_p;

  public void evalx_load(evali_load_data load_data) {
    m_domain_p = ((eval_load_data) load_data).evalx_get_raw_type() == eval_term_enum.C_LVAR_DOM;
    m_binding_index = load_data.evalx_get_op();
    m_pin_no = ((eval_load_data) load_data).evalx_get_raw_arg1();
    m_inst_col = ((eval_load_data) load_data).evalx_get_raw_arg2();
  }

  public void evalx_save_term(eval_save_data save_data, int term_offset) {
    save_data.evalx_fill_data(this, term_offset, m_binding_index, m_pin_no, m_inst_col);
  }

  public ddb_inst evalx_get_instance(evali_evaluator_info info) {
    return ((eval_inferred_binding_entry) info.evalx_get_binding_entry(m_binding_index))
        .eval_get_instance((eval_evaluator_info) info, m_binding_index);
  }

  public symbol_value evalx_get_var_name(eval_binding_table binding_table) {
    return binding_table.evalx_get_binding(m_binding_index).eval_get_var_name();
  }

  public cstic_value evalx_get_value(evali_evaluator_info info) {
    return ((eval_inferred_value_binding_entry) info.evalx_get_binding_entry(m_binding_index))
        .eval_get_value((eval_evaluator_info) info, m_binding_index);
  }

  /** Sets the value the variable receives. */
  void evalx_set_value(evali_evaluator_info info, cstic_value value) {
    ((eval_inferred_value_binding_entry) info.evalx_get_binding_entry(m_binding_index))
        .evalx_set_value((eval_evaluator_info) info, m_binding_index, value);
  }

  public int evalx_term_type() {
    return m_domain_p ? eval_term_enum.C_LVAR_DOM : eval_term_enum.C_LVAR;
  }

  public String evalx_term_name() {
    return "lvar";
  }

  public void eval_print_term(StringBuffer buffer, eval_binding_table binding) {
    eval_gen_binding_entry entry = (binding == null) ? null : binding.evalx_get_binding(m_binding_index);
    buffer.append((entry == null) ? "?" + m_binding_index : String.valueOf(entry.eval_get_var_name()));
  }
}
