package com.sap.sce.kbrt.imp;

import com.sap.sxe.util.bdt_value;
import com.sap.sce.kbrt.kb;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_cstic_seq;
import com.sap.sce.kbrt.kb_cstic_value;
import com.sap.sce.kbrt.kb_decomp;
import com.sap.sce.kbrt.kb_dependency;
import com.sap.sce.kbrt.kb_design;
import com.sap.sce.kbrt.kb_docref;
import com.sap.sce.kbrt.kb_docref_seq;
import com.sap.sce.kbrt.kb_document;
import com.sap.sce.kbrt.kb_documentable;
import com.sap.sce.kbrt.kb_longtxt_seq;
import com.sap.sce.kbrt.kb_status;
import com.sap.sce.kbrt.kb_type;
import com.sap.sce.kbrt.kb_varcond;
import com.sap.sce.kbrt.oo_class;
import com.sap.sce.kbrt.oo_class_key;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_control;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_task;
import com.sap.sxe.sys.language;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.util.unit;

import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * The runtime's view of one knowledge base of a working set: the objects it defines, found by
 * their ids, and the loader's means to register them.
 */
public interface kbrti_internal extends kb
{
  public kbrti_working_set kb_get_working_set();

  /**
   * @return the most general class (ANY), which all classes lie below
   */
  public kb_type kb_get_any();

  public boolean is_loaded_p();

  public void set_loaded_p(boolean loaded_p);

  /**
   * Sets the name of the data source the knowledge base was read from.
   */
  public void setKbSource(String kb_data_source);

  public String getKbSource();

  // ------------------------------------------------------------------ objects by id

  /**
   * @return the class or product with the given object id, or null
   */
  public oo_class kbrtx_object_from_id(Integer uid);

  /**
   * @return the class, product, table or function with the given object id, or null
   */
  public Object kbrtx_generic_from_id(Integer objid);

  public kbrti_cstic_internal kbrtx_cstic_from_uid(Integer uid);

  public kb_cstic_value kbrtx_cstic_val_from_uid(Integer uid);

  public void kbrtx_add_cstic_value_by_uid(Integer uid, kb_cstic_value value);

  /**
   * @return the dependency with the given id, or null
   */
  public kb_dependency kbrtx_dependency_from_id(Integer depid);

  /**
   * @return the dependency, constraint or constraint net with the given id, or null
   */
  public Object kbrtx_generic_dep_from_id(Integer depid);

  /**
   * @param group_id the id of a design group to look for in the design, or null
   */
  public kb_design kbrtx_design_from_id(Integer des_id, Integer group_id);

  public kb_decomp kbrtx_decomposition_from_uid(String decomp_id);

  /**
   * @return the class with the given key, or null
   */
  public oo_class kbrtx_find_oo_class(oo_class_key key);

  public read_only_sequence kb_get_dependencies();

  public kb_cstic_seq kbrt_get_cstics_by_table_ref(String table_ref);

  /**
   * @return the table reference ({table, field}) of the characteristic, or null
   */
  public String[] kbrt_get_table_ref(kb_cstic cstic);

  // ------------------------------------------------------------------ creation

  /**
   * Adds a position to a decomposition.
   */
  public void create_kb_decomp_item(Integer pos_id, oo_class part_type, Integer pos_min,
                                    Integer pos_max, String pos_number, boolean sales_relevant,
                                    kb_decomp decomp, kb_status status);

  /**
   * Creates a product that the knowledge base does not model, for a product of the product
   * master, and adds it to the hierarchy of the working set.
   */
  public kb_type createDynamicallyLoadedProduct(oo_class_key key, unit base_unit,
                                                String description, String standard_product_id);

  // ------------------------------------------------------------------ texts and documents

  public kb_longtxt_seq kbrtx_get_longtxt(kb_documentable object, language lang);

  public kb_docref_seq kbrtx_get_docrefs(kb_documentable object);

  public kb_document kbrt_get_document(kb_docref docref);

  // ------------------------------------------------------------------ variant conditions

  public boolean kbrtx_has_varconds();

  public kb_varcond kbrtx_varcond_from_key(kb_varcond_key key);

  // ------------------------------------------------------------------ variant tables

  /**
   * Maps a variant table name to the external database table that holds its content.
   */
  public void addToExtVtableMap(String vtable_ext_name, String vtable_db_name);

  /**
   * @return the external database table of the variant table, or null
   */
  public String getExtDbTableName(String vtable_name);

  // ------------------------------------------------------------------ tasks

  /**
   * @return the tasks (kbrti_pms_task) of the knowledge base
   */
  public read_only_sequence kb_get_tasks();

  /**
   * @return the task a configuration starts with, or null
   */
  public kbrti_pms_task kbrtx_get_first_task();

  /**
   * @return the task merged from all tasks of the knowledge base; the same object for every
   *         call once built
   */
  public kbrti_pms_task getMergedTask(kbrti_pms_task task);

  /**
   * @return the control (task) with the given id, or null
   */
  public kbrti_pms_control kbrt_find_control(int control_id);

  public kbrti_eval_loader kb_get_eval_loader();

  // ------------------------------------------------------------------ saving

  /**
   * Writes the key of the knowledge base, which kb_abstract_imp.kbrtx_load_by_saved_id reads.
   */
  public void kbrtx_save_unique_id(ObjectOutputStream out) throws IOException;

  /**
   * @return the symbol of the id of the symbol in this knowledge base, or null
   */
  public bdt_value kbrtx_get_symbol(Integer sym_id);

  /**
   * @return the characteristic of the local id (its id in this knowledge base), or null
   */
  public kbrti_cstic_internal kbrtx_get_cstic_by_local_id(int local_id);

  /**
   * @return the function of the local id (its object id in this knowledge base), or null
   */
  public kbrti_function_internal kbrtx_get_function_by_local_id(int local_id);

  /**
   * @return the variant table of the local id (its object id in this knowledge base), or null
   */
  public kbrti_table_internal kbrtx_get_table_by_local_id(int local_id);
}
