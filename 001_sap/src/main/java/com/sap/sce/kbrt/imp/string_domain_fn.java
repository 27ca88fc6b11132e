package com.sap.sce.kbrt.imp;

import com.sap.sxe.db.res;
import com.sap.sxe.sys.exc.exc_inconsistent_database;
import com.sap.sxe.util.bdt_value;

/**
 * Reads a row of the symbolic domains of class characteristics (COMM_CFGCLSDOM): a symbol id,
 * whose value is added to the local domain of the class characteristic.
 */
public final class string_domain_fn implements cstic_data_fn
{
  public static final string_domain_fn C_INSTANCE = new string_domain_fn();

  private string_domain_fn()
  {
  }

  public void process(res result, kbrti_bdt_class_cstic_internal class_char, String table_name,
                      kbrti_symbol_mapper symbols, int first_column)
  {
    Integer sym_id = result.db_get_row_element_int(first_column);
    bdt_value value = (sym_id == null) ? null : symbols.kbrtx_get_symbol(sym_id);
    if (value == null)
      throw new exc_inconsistent_database(table_name + ": unknown symbol id " + sym_id);
    class_char.kbrtx_get_localized_domain().util_push(value);
  }
}
