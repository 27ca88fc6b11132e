package com.sap.sxe.util;

import com.sap.sxe.db.res;

/**
 * A basic data type: symbol, integer, float, fixed point, currency, date, time or boolean.
 */
public interface bdt_type extends cstic_type_descriptor
{
  /** The length (number of characters or digits). */
  public Integer get_length();

  /** The type code, as bdt_value.get_type_code(). */
  public int get_type_code();

  /** The value of the text (as to_ext_string gives it). */
  public bdt_value bdt_value_from_string(String ext_string);

  /** The value in the column of the current row of the result. */
  public bdt_value bdt_value_from_db(res result, int column_index);

  /** The value of a raw Java value (String, Integer, Double ...). */
  public cstic_single_value get_value(Object raw_value);

  /** True if the value is a value of this type. */
  public boolean satisfies_value_p(bdt_value val);

  /** True if characteristics of this type have a domain of values. */
  public boolean util_has_domain_p();

  /** An empty domain of values of this type. */
  public domain make_empty_domain();

  /** The domain of all values of this type. */
  public domain make_unconstrained_domain();

  /** An empty domain of single values of this type. */
  public atomic_sequence_domain create_atomic_domain();

  /** The column type code (as res.db_get_col_type) of a column of this type. */
  public int get_db_column_type();

  public int get_db_column_size();
}
