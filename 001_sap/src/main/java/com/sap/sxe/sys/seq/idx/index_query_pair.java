package com.sap.sxe.sys.seq.idx;

import com.sap.sxe.sys.comparable;

/**
 * One condition of an index query: a column and its value.
 */
public interface index_query_pair
{
  public String get_column();

  public comparable get_value();
}
