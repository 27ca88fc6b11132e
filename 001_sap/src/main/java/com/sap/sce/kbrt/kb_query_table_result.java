package com.sap.sce.kbrt;

import com.sap.sxe.util.bdt_value;

/**
 * The rows a table query found.
 */
public interface kb_query_table_result
{
  public int kb_get_column_count();

  public int kb_get_row_count();

  /**
   * @return the characteristic of column i
   */
  public kb_cstic kb_column(int i);

  /**
   * @return the value in the given row and column
   */
  public bdt_value kb_elt(int row, int column);

  /**
   * @return the result with its rows sorted by the values of the given characteristics
   */
  public kb_query_table_result kb_sort(kb_cstic_seq order);

  /**
   * @return the table the rows come from
   */
  public kb_table kb_get_table_access();
}
