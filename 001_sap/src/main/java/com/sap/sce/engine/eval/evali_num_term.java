package com.sap.sce.engine.eval;

/**
 * A term with a numeric value.
 */
public interface evali_num_term extends evali_term {

  /** Evaluates the term in the context of the evaluator info. */
  public double evalx_eval_num(evali_evaluator_info info);
}
