package com.sap.sce.engine.eval;

/**
 * Base of the terms with a truth value.
 */
public abstract class eval_logical_term extends eval_term implements evali_bool_term {

  public abstract boolean evalx_eval_pred(evali_evaluator_info info);
}
