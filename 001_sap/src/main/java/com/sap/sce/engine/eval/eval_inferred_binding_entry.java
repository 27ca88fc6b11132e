package com.sap.sce.engine.eval;

import com.sap.sce.engine.ddb.ddb_fact;
import com.sap.sce.engine.ddb_inst;
import com.sap.sxe.tms.imp.tmsc_trigger_int;
import com.sap.sxe.util.symbol_value;

/**
 * Binding entry of a variable that receives what the code infers (an lvar). It is bound to an
 * instance, taken from a fact of the tuple evaluated (its instance, or its binding for an
 * instance-valued cstic), whose cstic gets the inferred value. The instance is kept in slot 0.
 */
public abstract class eval_inferred_binding_entry extends eval_gen_binding_entry {

  private static final int c_inst_index = 0;

  /** the 1-based position of the fact in the tuple */
  private int m_fact_index;
  /** 1: the instance of the fact, 4: the binding of the fact */
  private int m_inst_column;

  eval_inferred_binding_entry(symbol_value var_name, int fact_index, int inst_column) {
    super(var_name);
    m_fact_index = fact_index;
    m_inst_column = inst_column;
  }

  /** Returns the instance the variable is bound to in the current evaluation. */
  public ddb_inst eval_get_instance(eval_evaluator_info eval_info, int binding_index) {
    return (ddb_inst) eval_info.evalx_get_dyn_data(binding_index, c_inst_index);
  }

  int evalx_get_pin_no() {
    return m_fact_index;
  }

  int evalx_get_val_col() {
    return m_inst_column;
  }

  void evalx_pre_eval(eval_evaluator_info eval_info, int binding_index, ddb_fact f, tmsc_trigger_int trigger) {
    ddb_fact fact = evalx_tuple_fact(f, trigger, m_fact_index);
    ddb_inst inst = null;
    if (fact != null)
      inst = (m_inst_column == 4) ? (ddb_inst) fact.ddb_get_binding() : fact.ddb_get_inst();
    eval_info.evalx_set_dyn_data(binding_index, c_inst_index, inst);
  }
}
