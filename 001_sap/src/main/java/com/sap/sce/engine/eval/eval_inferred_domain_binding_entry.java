package com.sap.sce.engine.eval;

import com.sap.sce.engine.ddb.ddb_fact;
import com.sap.sxe.tms.imp.tmsc_trigger_int;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.symbol_value;

/**
 * Binding entry of a variable whose domain is inferred (restricted, or values excluded from it).
 * The new domain is kept in slot 1.
 */
public class eval_inferred_domain_binding_entry extends eval_inferred_binding_entry {

  private static final int c_domain_index = 1;

  eval_inferred_domain_binding_entry(symbol_value var_name, int fact_index, int inst_column) {
    super(var_name, fact_index, inst_column);
  }

  /** Returns the domain inferred in the current evaluation, null if none. */
  public domain eval_get_new_domain(eval_evaluator_info eval_info, int binding_index) {
    return (domain) eval_info.evalx_get_dyn_data(binding_index, c_domain_index);
  }

  /** Sets the domain inferred in the current evaluation. */
  void evalx_set_new_domain(eval_evaluator_info eval_info, int binding_index, domain dom) {
    eval_info.evalx_set_dyn_data(binding_index, c_domain_index, dom);
  }

  void evalx_pre_eval(eval_evaluator_info eval_info, int binding_index, ddb_fact f, tmsc_trigger_int trigger) {
    super.evalx_pre_eval(eval_info, binding_index, f, trigger);
    evalx_set_new_domain(eval_info, binding_index, null);
  }
}
