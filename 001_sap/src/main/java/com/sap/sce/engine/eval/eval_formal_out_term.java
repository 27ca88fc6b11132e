package com.sap.sce.engine.eval;

/**
 * An output formal argument of a function or table call: its variable (arg1) receives the value
 * the call returns for its cstic.
 */
public class eval_formal_out_term extends eval_formal_term {

  /** Returns the variable that receives the value. */
  public evali_term evalx_get_lvar() {
    return m_actual;
  }

  boolean evalx_output_p() {
    return true;
  }

  public int evalx_term_type() {
    return eval_term_enum.C_FORMAL_OUT;
  }

  public String evalx_term_name() {
    return "output formal " + m_cstic;
  }
}
