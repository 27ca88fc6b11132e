package com.sap.sce.engine.eval;

import com.sap.sxe.util.domain;

/**
 * Excludes values from the domain of a variable: the first argument is the variable whose domain
 * is inferred, the second the criterion, a variable whose domain holds the values to exclude. The
 * excluded domain is passed to the variable's inferred domain binding; the term always holds.
 */
class eval_dom_restrict_term extends eval_logical_term {

  /** the variable whose domain is restricted */
  private evali_term m_var;
  /** the variable whose domain is excluded */
  private evali_term m_criterion;

  public void evalx_load(evali_load_data load_data) {
    m_var = load_data.evalx_get_arg1();
    m_criterion = load_data.evalx_get_arg2();
  }

  public boolean evalx_eval_pred(evali_evaluator_info info) {
    if (!(m_var instanceof eval_lvar_term) || !(m_criterion instanceof eval_rvar_term))
      return true;
    domain excl = ((eval_rvar_term) m_criterion).evalx_get_domain(info);
    eval_lvar_term lvar = (eval_lvar_term) m_var;
    eval_gen_binding_entry entry = info.evalx_get_binding_entry(lvar.m_binding_index);
    if (excl != null && entry instanceof eval_inferred_domain_binding_entry)
      ((eval_inferred_domain_binding_entry) entry).evalx_set_new_domain((eval_evaluator_info) info,
          lvar.m_binding_index, excl);
    return true;
  }

  public int evalx_term_type() {
    return eval_term_enum.C_NUM_DOM_EXCL_RESTRICT;
  }

  public String evalx_term_name() {
    return "dom exclusion restrict";
  }

  public evali_term eval_chase_arg1() {
    return m_var;
  }

  public evali_term eval_chase_arg2() {
    return m_criterion;
  }

  public String eval_get_op() {
    return "not in";
  }
}
