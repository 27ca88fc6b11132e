package com.sap.sxe.util;

/**
 * A term of a dependency: an operation (term type, operator) on up to two arguments, possibly
 * negated.
 */
public interface termi
{
  public String term_get_term_type();

  public String term_get_op();

  public String term_get_op_type();

  public boolean term_get_negation_mark();

  /** The first argument as the underlying object (a term, a variable or a value). */
  public Object term_get_underlying_object_arg1();

  /** The second argument as the underlying object (a term, a variable or a value). */
  public Object term_get_underlying_object_arg2();
}
