package com.sap.sce.engine.eval;

import com.sap.sce.engine.ddb_inst;

/**
 * A term whose value is an instance.
 */
public interface evali_inst_term extends evali_term {

  /** Evaluates the term to an instance, null if there is none. */
  public ddb_inst evalx_eval_inst(evali_evaluator_info info);
}
