package com.sap.sce.kbrt.imp;

import com.sap.sxe.db.res;
import com.sap.sxe.sys.exc.exc_inconsistent_database;
import com.sap.sxe.util.bdt_value;

/**
 * Reads a row of the values and defaults of class characteristics (COMM_CFGCLVAL): a symbol id
 * and the value type, "D" for a default, anything else for a value the class fixes.
 */
public final class value_default_fn implements cstic_data_fn
{
  public static final value_default_fn C_INSTANCE = new value_default_fn();

  private static final String C_DEFAULT_TYPE = "D";

  private value_default_fn()
  {
  }

  public void process(res result, kbrti_bdt_class_cstic_internal class_char, String table_name,
                      kbrti_symbol_mapper symbols, int first_column)
  {
    Integer sym_id = result.db_get_row_element_int(first_column);
    String value_type = result.db_get_row_element_string(first_column + 1);
    bdt_value value = (sym_id == null) ? null : symbols.kbrtx_get_symbol(sym_id);
    if (value == null)
      throw new exc_inconsistent_database(table_name + ": unknown symbol id " + sym_id);
    boolean default_p = value_type != null && C_DEFAULT_TYPE.equals(value_type.trim());
    class_char.kbrtx_add_local_default(value, default_p, table_name);
  }
}
