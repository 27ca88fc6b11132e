package com.sap.sce.kbrt.imp;

import com.sap.sxe.db.res;

/**
 * Handles one row of a class characteristic data table (domains, defaults) for the loader.
 */
public interface cstic_data_fn
{
  /**
   * @param result the result, positioned on the row
   * @param class_char the class characteristic the row belongs to
   * @param table_name the name of the table read
   * @param symbols maps the symbol ids of the row
   * @param first_column the first column of the row that holds data
   */
  public void process(res result, kbrti_bdt_class_cstic_internal class_char, String table_name,
                      kbrti_symbol_mapper symbols, int first_column);
}
