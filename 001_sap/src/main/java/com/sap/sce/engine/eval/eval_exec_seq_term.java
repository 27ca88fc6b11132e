package com.sap.sce.engine.eval;

/**
 * A sequence of actions: an action (the head) and the rest of the sequence. Evaluated, the head
 * is evaluated, then the rest; the first action that does not apply ends the sequence.
 */
public class eval_exec_seq_term extends eval_control_term {

  private evali_term m_term;
  private eval_exec_seq_term m_next;

  public void evalx_load(evali_load_data load_data) {
    m_term = load_data.evalx_get_arg1();
    m_next = (eval_exec_seq_term) load_data.evalx_get_arg2();
  }

  /** Returns the head action. */
  public evali_term eval_get_term() {
    return m_term;
  }

  /** Returns the rest of the sequence, null at its end. */
  public eval_exec_seq_term eval_get_next() {
    return m_next;
  }

  public boolean evalx_eval_pred(evali_evaluator_info info) {
    if (m_term != null && !info.evalx_get_debugger().evalx_eval_pred((evali_bool_term) m_term, info))
      return false;
    return m_next == null || info.evalx_get_debugger().evalx_eval_pred(m_next, info);
  }

  public int evalx_term_type() {
    return eval_term_enum.C_EXEC_SEQ;
  }

  public String evalx_term_name() {
    return "sequence";
  }

  public evali_term eval_chase_arg1() {
    return m_term;
  }

  public evali_term eval_chase_arg2() {
    return m_next;
  }

  /** Prints the actions separated by semicolons. */
  public void eval_print_term(StringBuffer buffer, eval_binding_table binding) {
    if (m_term != null)
      m_term.eval_print_term(buffer, binding);
    if (m_next != null) {
      buffer.append("; ");
      m_next.eval_print_term(buffer, binding);
    }
  }
}
