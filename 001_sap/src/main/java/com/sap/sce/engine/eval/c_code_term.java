package com.sap.sce.engine.eval;

import java.io.Serializable;

/**
 * The raw record of one term as a loader delivers it: type, op data and two arguments.
 */
public class c_code_term implements Serializable {

  public int m_term_type;
  public int m_op;
  public int m_arg1;
  public int m_arg2;

  public c_code_term() {
  }

  c_code_term(int term_type, int op, int arg1, int arg2) {
    m_term_type = term_type;
    m_op = op;
    m_arg1 = arg1;
    m_arg2 = arg2;
  }
}
