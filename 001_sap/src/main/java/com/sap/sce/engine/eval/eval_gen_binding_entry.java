package com.sap.sce.engine.eval;

import com.sap.sce.engine.ddb.ddb_fact;
import com.sap.sxe.tms.imp.tmsc_trigger_int;
import com.sap.sxe.util.symbol_value;

import java.io.Serializable;

/**
 * An entry of the binding table of dependency code: one variable of the code. At the start of each
 * evaluation (pre-evaluation) an entry fills its slots of the evaluator info's dynamic data from
 * the fact and trigger evaluated.
 */
public abstract class eval_gen_binding_entry implements Serializable {

  /** the name of the variable */
  private symbol_value m_var_name;

  protected eval_gen_binding_entry(symbol_value var_name) {
    m_var_name = var_name;
  }

  /** Returns the name of the variable. */
  public symbol_value eval_get_var_name() {
    return m_var_name;
  }

  /** Returns the position (1-based) in the tuple of the fact the variable is bound by, 0 if none. */
  abstract int evalx_get_pin_no();

  /** Returns the column of the fact the variable takes: 1 its instance, 4 its binding. */
  abstract int evalx_get_val_col();

  /** Fills the entry's slots of dynamic data for the fact and trigger evaluated. */
  abstract void evalx_pre_eval(eval_evaluator_info eval_info, int binding_index, ddb_fact f,
      tmsc_trigger_int trigger);

  /**
   * Returns the fact at the 1-based position of the tuple evaluated: the fact f (if given) is its
   * first element and the trigger the rest, otherwise the trigger is the whole tuple.
   */
  static ddb_fact evalx_tuple_fact(ddb_fact f, tmsc_trigger_int trigger, int pos) {
    if (f != null) {
      if (pos == 1)
        return f;
      return (trigger == null) ? null : (ddb_fact) trigger.elementAt(pos - 2);
    }
    return (trigger == null) ? null : (ddb_fact) trigger.elementAt(pos - 1);
  }

  public String toString() {
    return "#[" + getClass().getName() + " " + m_var_name + "]";
  }
}
