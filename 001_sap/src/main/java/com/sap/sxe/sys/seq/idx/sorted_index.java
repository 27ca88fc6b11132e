package com.sap.sxe.sys.seq.idx;

import com.sap.sxe.sys.comparable;

import java.util.Collection;

/**
 * An index of rows sorted by the values of some columns (the key). A query gives values for the
 * first columns of the key; shorter queries compare the rows by these columns only.
 */
public interface sorted_index
{
  public String get_name();

  /** The position of the column in the key. */
  public int get_column_index(String column);

  /** True if the columns are exactly the first columns of the key. */
  public boolean has_fitting_columns_p(Collection columns);

  /** All rows in key order. */
  public Collection get_sorted_rows();

  /** The rows whose key is greater than or equal to the values. */
  public Collection get_ge(comparable[] values);

  /** The rows whose key is less than the values. */
  public Collection get_lt(comparable[] values);

  /** The rows whose key is greater than or equal to low and less than high. */
  public Collection get_gelt(comparable[] low, comparable[] high);

  /** The rows whose key equals the values. */
  public Collection get_generic(comparable[] values);
}
