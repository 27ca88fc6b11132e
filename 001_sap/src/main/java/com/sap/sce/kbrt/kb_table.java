package com.sap.sce.kbrt;

import com.sap.sxe.sys.exc.exc_not_found;
import com.sap.sxe.sys.seq.hashtable;

/**
 * A variant table of the knowledge base.
 */
public interface kb_table
{
  public kb get_kb();

  public String expl_get_text();

  /**
   * @return the characteristic of the column with the given name, or null
   */
  public kb_cstic kb_has_cstic_p(String cstic_name);

  /**
   * @return the characteristics of the columns
   */
  public kb_cstic_seq kb_get_cstics();

  /**
   * @return the column positions (Integer) by characteristic
   */
  public hashtable kb_get_columns();

  public boolean kb_has_zero_rows();

  /**
   * Reads the rows that match the query straight from the database.
   *
   * @param query the restrictions
   * @param columns the characteristics whose values are returned, in this order
   * @param order the characteristics the rows are sorted by
   */
  public kb_query_table_result_bypass_buffer kb_query_bypass_buffer(kb_class_query_seq query,
                                                                    kb_cstic_seq columns,
                                                                    kb_cstic_seq order)
    throws exc_not_found;
}
