package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_table;
import com.sap.sxe.sys.language;
import com.sap.sxe.sys.seq.vector;

/**
 * The loader's and the engine's view of a variant table.
 */
public interface kbrti_table_internal extends kb_table, kb_obj_with_key
{
  public kbrti_internal kbrtx_get_kb();

  public void kbrtx_set_text(String lang_dep_text, language lang);

  /**
   * Loads the table content, if the table is loaded on start.
   *
   * @return false if the content could not be loaded
   */
  public boolean kbrtx_init_loading(kb_loader kb_loader_instance);

  /**
   * @return the rows (arrays of values in column order)
   */
  public vector kb_get_rows();

  public void kbrtx_remove_cstic_column(String cstic_name);

  /**
   * @return true if the content is read from an external (mapped) database table
   */
  public boolean kbrti_is_external();

  public void kbrti_set_external(boolean external);

  /**
   * @return the name of the external database table
   */
  public String kbrti_get_ext_table_name();
}
