package com.sap.sce.engine.eval;

import com.sap.sce.engine.ddb.ddb_fact;
import com.sap.sce.engine.ddb.ddbc_inst;
import com.sap.sce.engine.ddb_inst;
import com.sap.sxe.tms.imp.tmsc_trigger_int;
import com.sap.sxe.util.symbol_value;

/**
 * An auxiliary variable of action code that holds an instance found or made by the action (e.g.
 * by a find-or-create), in slot 0 of its binding's dynamic data. Its record holds the index of
 * its binding entry (op data).
 */
public class eval_aux_var_term extends eval_term implements evali_inst_term {

  private static final int c_value_index = 0;

  int m_binding_index;

  public void evalx_load(evali_load_data load_data) {
    m_binding_index = load_data.evalx_get_op();
  }

  public void evalx_save_term(eval_save_data save_data, int term_offset) {
    save_data.evalx_fill_data(this, term_offset, m_binding_index);
  }

  /** Sets the instance the variable holds in the current evaluation. */
  public void evalx_set_value(eval_evaluator_info eval_info, ddbc_inst inst) {
    eval_info.evalx_set_dyn_data(m_binding_index, c_value_index, inst);
  }

  /** Returns the instance the variable holds, null if none. */
  public ddb_inst evalx_eval_inst(evali_evaluator_info info) {
    return (ddb_inst) ((eval_evaluator_info) info).evalx_get_dyn_data(m_binding_index, c_value_index);
  }

  public int evalx_term_type() {
    return eval_term_enum.C_AUX_VAR;
  }

  public String evalx_term_name() {
    return "aux var";
  }

  /**
   * The binding entry of an auxiliary variable: it starts each evaluation without an instance.
   */
  static class eval_aux_binding_entry extends eval_gen_binding_entry {

    eval_aux_binding_entry(symbol_value var_name) {
      super(var_name);
    }

    int evalx_get_pin_no() {
      return 0;
    }

    int evalx_get_val_col() {
      return 1;
    }

    void evalx_pre_eval(eval_evaluator_info eval_info, int binding_index, ddb_fact f, tmsc_trigger_int trigger) {
      eval_info.evalx_set_dyn_data(binding_index, c_value_index, null);
    }
  }
}
