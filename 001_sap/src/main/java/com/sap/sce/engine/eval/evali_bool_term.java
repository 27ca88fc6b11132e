package com.sap.sce.engine.eval;

/**
 * A term with a truth value: a condition, or an action that reports whether it applies.
 */
public interface evali_bool_term extends evali_term {

  /** Evaluates the term in the context of the evaluator info. */
  public boolean evalx_eval_pred(evali_evaluator_info info);
}
