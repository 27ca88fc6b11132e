package com.sap.sce.engine.eval;

import com.sap.sce.kbrt.imp.kbrti_function_internal;
import com.sap.sce.kbrt.imp.kbrti_table_internal;

/**
 * The data of dependency code while its terms are loaded. It is positioned on the term being
 * loaded and hands out that term's op data and argument terms.
 */
public interface evali_load_data {

  /** Returns the op data of the current term. */
  public int evalx_get_op();

  /** Returns the first argument term of the current term, or null. */
  public evali_term evalx_get_arg1();

  /** Returns the second argument term of the current term, or null. */
  public evali_term evalx_get_arg2();

  /** Returns the function the op data of the current term names. */
  public kbrti_function_internal evalx_get_op_function();

  /** Returns the table the op data of the current term names. */
  public kbrti_table_internal evalx_get_op_table();

  /** Returns the binding table of the code. */
  public eval_binding_table evalx_get_binding_table();
}
