package com.sap.sce.kbrt;

import com.sap.sxe.util.bdt_value;

/**
 * The rows of a query on a variant table read directly from the database, one at a time, with
 * one value per column.
 */
public interface kb_query_table_result_bypass_buffer
{
  public kb_table kb_get_table();

  /**
   * @return the characteristic of the column
   */
  public kb_cstic kb_column(int column);

  /**
   * @return the column of the characteristic, -1 if it is no column
   */
  public int kb_column(kb_cstic cstic);

  public int kb_get_column_count();

  public boolean hasMoreElements();

  public bdt_value[] nextElement();

  /**
   * Releases the database result.
   */
  public void close();
}
