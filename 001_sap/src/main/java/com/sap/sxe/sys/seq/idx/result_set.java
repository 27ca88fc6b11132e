package com.sap.sxe.sys.seq.idx;

import com.sap.sxe.sys.seq.vector;

/**
 * The result of an index query: the rows found and the index used, or the note that no index
 * fitted the query.
 */
public interface result_set
{
  /** True if no index fitted the query; get_rows() is null then. */
  public boolean no_index_found_p();

  /** The rows found, in the order of the index. */
  public vector get_rows();

  /** Names the index that gave the rows, for traces. */
  public String get_path_info();
}
