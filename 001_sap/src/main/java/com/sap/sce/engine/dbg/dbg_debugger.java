package com.sap.sce.engine.dbg;

import com.sap.sce.engine.eval.eval_code_handle;
import com.sap.sce.engine.eval.eval_evaluator_info;
import com.sap.sce.engine.eval.evali_bool_term;
import com.sap.sce.engine.eval.evali_evaluator_info;
import com.sap.sce.engine.eval.evali_num_term;

import java.io.Serializable;

/**
 * The point through which the terms of dependency code are evaluated, so that an evaluation can
 * be followed term by term. This debugger evaluates each term directly.
 */
public class dbg_debugger implements Serializable {

  /** The debugger that evaluates terms directly. */
  public static final dbg_debugger C_DIRECT = new dbg_debugger();

  protected dbg_debugger() {
  }

  /** Attaches the debugger for the code to the evaluator info before the code is evaluated. */
  public static void evalx_set_debugger(eval_code_handle code, eval_evaluator_info info) {
    info.evalx_set_debugger(C_DIRECT);
  }

  /** Evaluates a term with a truth value. */
  public boolean evalx_eval_pred(evali_bool_term term, evali_evaluator_info info) {
    return term.evalx_eval_pred(info);
  }

  /** Evaluates a term with a numeric value. */
  public double evalx_eval_num(evali_num_term term, evali_evaluator_info info) {
    return term.evalx_eval_num(info);
  }
}
