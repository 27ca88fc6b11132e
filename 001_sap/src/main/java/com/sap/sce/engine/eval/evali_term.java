package com.sap.sce.engine.eval;

/**
 * A term of dependency code: a node of the evaluation tree of a condition or action. Terms are
 * loaded from their saved form (type, op data and two argument term ids) and saved back.
 */
public interface evali_term {

  /** Loads the term's data (op data and arguments) from the load data positioned on it. */
  public void evalx_load(evali_load_data load_data);

  /** Saves the term at the offset of the save data. */
  public void evalx_save_term(eval_save_data save_data, int term_offset);

  /** Returns the type code of the term. */
  public int evalx_term_type();

  /** Returns a readable name of the term. */
  public String evalx_term_name();

  /** Returns the first argument term, or null. */
  public evali_term eval_chase_arg1();

  /** Returns the second argument term, or null. */
  public evali_term eval_chase_arg2();

  /** Prints the term, with its variables named after the binding table. */
  public void eval_print_term(StringBuffer buffer, eval_binding_table binding);

  /** Returns the operator of the term, or null. */
  public String eval_get_op();

  /** Writes the term indented to the debug log of the code. */
  public void evalx_pretty_print(int indent, evali_code_handle code);
}
