package com.sap.sce.engine.eval;

/**
 * Loaded dependency code: a root term with the binding table of its variables.
 */
public interface evali_code_handle {

  /** Returns the root term of the code. */
  public evali_bool_term eval_root_node();

  /** Returns the binding table of the code. */
  public eval_binding_table eval_get_binding_table();
}
