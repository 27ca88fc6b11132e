package com.sap.sce.engine.eval;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;

import java.io.Serializable;

/**
 * Base of the terms of dependency code. By default a term has no arguments, loads nothing and is
 * saved with its argument terms; subclasses load and save what they hold.
 */
public abstract class eval_term implements evali_term, Serializable {

  private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(eval_term.class.getName());

  public void evalx_load(evali_load_data load_data) {
  }

  public void evalx_save_term(eval_save_data save_data, int term_offset) {
    save_data.evalx_default_fill(this, term_offset, eval_chase_arg1(), eval_chase_arg2());
  }

  public abstract int evalx_term_type();

  public abstract String evalx_term_name();

  public evali_term eval_chase_arg1() {
    return null;
  }

  public evali_term eval_chase_arg2() {
    return null;
  }

  public String eval_get_op() {
    return null;
  }

  /** Prints the name of the term and its arguments in parentheses. */
  public void eval_print_term(StringBuffer buffer, eval_binding_table binding) {
    buffer.append(evalx_term_name());
    evali_term arg1 = eval_chase_arg1();
    evali_term arg2 = eval_chase_arg2();
    if (arg1 != null || arg2 != null) {
      buffer.append("(");
      if (arg1 != null)
        arg1.eval_print_term(buffer, binding);
      if (arg2 != null) {
        buffer.append(", ");
        arg2.eval_print_term(buffer, binding);
      }
      buffer.append(")");
    }
  }

  /** Writes the term and, further indented, its arguments to the debug log. */
  public void evalx_pretty_print(int indent, evali_code_handle code) {
    StringBuffer line = new StringBuffer();
    for (int i = 0; i < indent; i++)
      line.append(' ');
    line.append(evalx_term_name()).append(" [").append(evalx_term_type()).append("]");
    logging.debugT(line.toString());
    if (eval_chase_arg1() != null)
      eval_chase_arg1().evalx_pretty_print(indent + 2, code);
    if (eval_chase_arg2() != null)
      eval_chase_arg2().evalx_pretty_print(indent + 2, code);
  }

  public String toString() {
    return "#[" + evalx_term_name() + "]";
  }
}
