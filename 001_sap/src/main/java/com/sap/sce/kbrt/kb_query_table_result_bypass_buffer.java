package com.sap.sce.kbrt;

import com.sap.sxe.util.bdt_value;

/**
 * The rows of a table query read straight from the database, one at a time.
 */
public interface kb_query_table_result_bypass_buffer
{
  public kb_table kb_get_table();

  public boolean hasMoreElements();

  /**
   * @return the values of the next row, in the order of the requested columns
   */
  public bdt_value[] nextElement();
}
