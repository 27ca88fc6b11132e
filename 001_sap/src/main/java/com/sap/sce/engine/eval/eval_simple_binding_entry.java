package com.sap.sce.engine.eval;

import com.sap.sce.engine.ddb.ddb_fact;
import com.sap.sxe.tms.imp.tmsc_trigger_int;
import com.sap.sxe.util.symbol_value;

/**
 * Binding entry of a variable that reads the binding of a fact of the tuple evaluated (an rvar).
 */
public abstract class eval_simple_binding_entry extends eval_gen_binding_entry implements eval_value_binding_entry {

  /** the 1-based position of the fact in the tuple */
  private int m_fact_ptr;

  eval_simple_binding_entry(symbol_value var_name, int fact_ptr) {
    super(var_name);
    m_fact_ptr = fact_ptr;
  }

  /** Returns the fact of the tuple the variable reads. */
  ddb_fact evalx_get_fact(ddb_fact f, tmsc_trigger_int trigger) {
    return evalx_tuple_fact(f, trigger, m_fact_ptr);
  }

  int evalx_get_pin_no() {
    return m_fact_ptr;
  }

  int evalx_get_val_col() {
    return 4;
  }
}
