package com.sap.sce.engine.eval;

import com.sap.sce.engine.ddb_inst;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.symbol_value;

/**
 * A variable term that receives a value (a left-hand variable): an inferred variable of the
 * pattern, bound to an instance whose cstic gets the value.
 */
public interface evali_lvar_non_dom2_term extends evali_term {

  /** Returns the instance the variable is bound to, null if none. */
  public ddb_inst evalx_get_instance(evali_evaluator_info info);

  /** Returns the name of the variable. */
  public symbol_value evalx_get_var_name(eval_binding_table binding_table);

  /** Returns the value the variable received, null if none. */
  public cstic_value evalx_get_value(evali_evaluator_info info);
}
