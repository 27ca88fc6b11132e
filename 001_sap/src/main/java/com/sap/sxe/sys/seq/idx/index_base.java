package com.sap.sxe.sys.seq.idx;

import com.sap.sxe.sys.seq.vector;

/**
 * The rows of a table with sorted indices over some of its columns. The primary index serves
 * range queries (ge, lt, gelt), every index serves equality queries (generic).
 */
public interface index_base
{
  /** Creates the primary index over all columns in their order. */
  public void create_primary_index();

  /** Creates the primary index over the given columns. */
  public void create_primary_index(String[] idx_columns);

  public boolean has_primary_index_p();

  /** The number of indices, the primary one included. */
  public int get_index_count();

  /** Creates a further index over the given columns. */
  public void create_index(String[] idx_columns);

  /** The rows in the order of the primary index, or null without one. */
  public vector get_primary_index_rows();

  /** The rows whose key is greater than or equal to the query, by the primary index. */
  public result_set get_rows_ge(index_query_pair[] query);

  /** The rows whose key is less than the query, by the primary index. */
  public result_set get_rows_lt(index_query_pair[] query);

  /** The rows whose key lies from query_low (included) to query_high (excluded). */
  public result_set get_rows_gelt(index_query_pair[] query_low, index_query_pair[] query_high);

  /** The rows whose columns equal the query values, by the first index over these columns. */
  public result_set get_rows_generic(index_query_pair[] query);

  public String get_name();
}
