package com.sap.sce.engine.eval;

import com.sap.sce.engine.ddb.ddb_fact;
import com.sap.sce.engine.ddb_inst;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.domain;

/**
 * A variable that reads a fact of the tuple evaluated (an rvar). Its record holds the index of its
 * binding entry (op data), the position of the fact in the tuple (arg1) and the column read (arg2).
 */
public class eval_rvar_term extends eval_term implements evali_inst_term {

  /** the index of the binding entry */
  int m_binding_index;
  /** the 1-based position of the fact in the tuple */
  int m_pin_no;
  /** the column of the fact read: 1 its instance, 4 its binding */
  int m_val_col;

  public void evalx_load(evali_load_data load_data) {
    m_binding_index = load_data.evalx_get_op();
    m_pin_no = ((eval_load_data) load_data).evalx_get_raw_arg1();
    m_val_col = ((eval_load_data) load_data).evalx_get_raw_arg2();
  }

  public void evalx_save_term(eval_save_data save_data, int term_offset) {
    save_data.evalx_fill_data(this, term_offset, m_binding_index, m_pin_no, m_val_col);
  }

  /** Returns the fact the variable reads. */
  public ddb_fact evalx_get_fact(evali_evaluator_info info) {
    return info.evalx_get_fact(m_binding_index);
  }

  /** Returns the value of the variable; the domain of its fact must be a singleton. */
  public cstic_value evalx_get_value(evali_evaluator_info info) {
    return ((eval_value_binding_entry) info.evalx_get_binding_entry(m_binding_index))
        .eval_get_value((eval_evaluator_info) info, m_binding_index);
  }

  /** Returns the domain of the variable. */
  public domain evalx_get_domain(evali_evaluator_info info) {
    return ((eval_simple_domain_binding_entry) info.evalx_get_binding_entry(m_binding_index))
        .eval_get_domain((eval_evaluator_info) info, m_binding_index);
  }

  /** Returns the instance of the fact the variable reads. */
  public ddb_inst evalx_eval_inst(evali_evaluator_info info) {
    ddb_fact fact = evalx_get_fact(info);
    return (fact == null) ? null : fact.ddb_get_inst();
  }

  public int evalx_term_type() {
    return eval_term_enum.C_RVAR;
  }

  public String evalx_term_name() {
    return "rvar";
  }

  /** Prints the name of the variable. */
  public void eval_print_term(StringBuffer buffer, eval_binding_table binding) {
    eval_gen_binding_entry entry = (binding == null) ? null : binding.evalx_get_binding(m_binding_index);
    buffer.append((entry == null) ? "?" + m_binding_index : String.valueOf(entry.eval_get_var_name()));
  }
}
