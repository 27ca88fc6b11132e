package com.sap.sce.engine.eval;

import com.sap.sce.engine.cfg.cfg_imp;
import com.sap.sce.engine.dbg.dbg_debugger;
import com.sap.sce.engine.ddb.ddb_fact;
import com.sap.sce.engine.expl_owner;
import com.sap.sce.kbrt.kb;
import com.sap.sxe.trc.trace;

/**
 * The context in which dependency code is evaluated: its configuration and kb, the bindings of its
 * variables, the trace, whether it infers (an action) or only tests (a condition), and whether a
 * function called so far tolerated unknown values. Terms are evaluated through its debugger.
 */
public abstract class evali_evaluator_info {

  /** true when the evaluation infers values (an action), false when it only tests */
  private boolean m_inference_p;

  /** the debugger through which terms are evaluated */
  private dbg_debugger m_debugger = dbg_debugger.C_DIRECT;

  protected evali_evaluator_info(boolean inference_p) {
    m_inference_p = inference_p;
  }

  /** Returns true if the evaluation infers values. */
  public boolean evalx_inference_p() {
    return m_inference_p;
  }

  /** Sets whether the evaluation infers values. */
  public void evalx_set_inference_p(boolean inference_p) {
    m_inference_p = inference_p;
  }

  /** Returns the debugger through which terms are evaluated. */
  public dbg_debugger evalx_get_debugger() {
    return m_debugger;
  }

  /** Sets the debugger through which terms are evaluated. */
  public void evalx_set_debugger(dbg_debugger debugger) {
    m_debugger = (debugger == null) ? dbg_debugger.C_DIRECT : debugger;
  }

  /** Returns the owner on whose behalf the code runs, null if none is known. */
  public expl_owner evalx_get_owner() {
    return null;
  }

  /** Returns the trace, null if none. */
  public abstract trace get_trace_object();

  /** Returns the binding table of the code evaluated. */
  public abstract eval_binding_table evalx_get_binding_table();

  /** Returns the binding entry at the index. */
  public abstract eval_gen_binding_entry evalx_get_binding_entry(int binding_index);

  /** Returns the fact bound at the index. */
  public abstract ddb_fact evalx_get_fact(int binding_index);

  /** Returns the configuration of the evaluation. */
  public abstract cfg_imp evalx_get_cfg();

  /** Returns the kb of the evaluation. */
  public abstract kb evalx_get_kb();

  /** Notes that the function just called tolerates unknown values. */
  public abstract void evalx_set_unknown();

  /** Notes that the function just called expects known values. */
  public abstract void evalx_set_known();

  /** Returns true if the function called last tolerated unknown values. */
  public abstract boolean evalx_unknown_p();
}
