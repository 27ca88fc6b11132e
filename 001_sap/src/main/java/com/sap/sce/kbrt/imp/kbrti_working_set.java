package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_cstic_seq;
import com.sap.sce.kbrt.kb_docref;
import com.sap.sce.kbrt.kb_docref_seq;
import com.sap.sce.kbrt.kb_documentable;
import com.sap.sce.kbrt.kb_key;
import com.sap.sce.kbrt.kb_longtxt_seq;
import com.sap.sce.kbrt.kb_status;
import com.sap.sce.kbrt.kb_table_seq;
import com.sap.sce.kbrt.kb_view;
import com.sap.sce.kbrt.oo_class_seq;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.language;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.util.cleanable;
import com.sap.sxe.util.imp.po.poc_data_node_seq;
import com.sap.sxe.util.imp.po.poc_po;
import com.sap.sxe.util.symbol_value;

/**
 * A root knowledge base with the knowledge bases it is made of (sub knowledge bases, fibers):
 * what they define together, and the steps that load them.
 */
public interface kbrti_working_set
{
  /**
   * @return the id of the root knowledge base
   */
  public Integer get_uid();

  public kb_key kb_get_key();

  public SAPDate kb_from_date();

  public kbrti_internal kb_get_root_kb();

  /**
   * @return the knowledge base that was asked for when the working set was loaded
   */
  public kbrti_internal kb_get_leaf_kb();

  public void kbrtx_set_leaf_kb(kbrti_internal leaf);

  public kbrti_internal kb_find_kb(Integer kbid);

  public kbrti_internal kb_find_kb(kb_key key);

  /**
   * @return the ids of the knowledge bases still to be loaded
   */
  public int[] kb_get_unloaded_fiber_kbids();

  public void kbrtx_set_unloaded_fiber_kbids(int[] kbids);

  public boolean kb_has_classical_dep_p();

  // ------------------------------------------------------------------ what the fibers define

  public oo_class_seq kb_get_oo_classes();

  public kb_cstic_seq kb_get_cstics();

  public kb_table_seq kb_get_tables();

  /**
   * @return the tasks (kbrti_pms_control) of all fibers
   */
  public read_only_sequence kbrtx_get_tasks();

  /**
   * @return the characteristic with the given name, or null
   */
  public kbrti_cstic_internal kbrtx_cstic_from_key(symbol_value name);

  /**
   * @return the class hierarchy
   */
  public poc_po kb_get_ppo();

  public kb_status kbrtx_get_status(Integer status_id);

  /**
   * @return the view with the given code; the same object for each code
   */
  public kb_view create_kb_view(char code);

  public void kb_set_user_extension(cleanable user_extension);

  public cleanable kb_get_user_extension();

  // ------------------------------------------------------------------ texts and documents

  public void kbrtx_set_longtxt(kb_documentable object, language lang, kb_longtxt_seq_imp lngtxt);

  public kb_longtxt_seq kbrtx_get_longtxt(kb_documentable object, language lang);

  public void kbrtx_add_docref(kb_documentable object, kb_docref docref);

  public kb_docref_seq kbrtx_get_docrefs(kb_documentable object);

  // ------------------------------------------------------------------ loading

  public void kbrtx_init_for_load();

  /**
   * Records that a table of the knowledge base is being read.
   */
  public void kbrtx_notice_table_loading(String table_name);

  public void kbrtx_add_warning(String warning);

  public void kbrtx_load_binary();

  /**
   * Loads the characteristic data of the classes.
   */
  public void kbrtx_load_class_set(read_only_sequence classes, kb_loader loader);

  /**
   * Loads the characteristic data of those of the classes that are not loaded yet, with the
   * loader the working set was loaded with.
   */
  public void kbrtx_load_class_set(poc_data_node_seq classes);

  public void kbrtx_load_table_and_function_set();

  public void kbrtx_load_text(kb_loader loader);

  public void kbrtx_load_docrefs(kb_loader loader);

  public void kbrtx_inherit_prioritized_defaults(read_only_sequence classes, kb_loader loader);

  public void kbrtx_set_fully_loaded(boolean loaded_p);

  public boolean kbrtx_fully_loaded_p();

  /**
   * @return the loader that reads the knowledge bases of the working set
   */
  public kb_loader kbrtx_get_loader();
}
