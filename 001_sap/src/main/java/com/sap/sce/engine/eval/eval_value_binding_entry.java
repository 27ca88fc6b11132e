package com.sap.sce.engine.eval;

import com.sap.sxe.util.cstic_value;

/**
 * A binding entry whose variable has a value.
 */
public interface eval_value_binding_entry {

  /** Returns the value of the variable in the current evaluation. */
  public cstic_value eval_get_value(eval_evaluator_info eval_info, int binding_index);
}
