package com.sap.sce.kbrt;

/**
 * An instance of an external configuration.
 */
public interface cfg_ext_inst
{
  public Integer get_inst_id();

  /**
   * @return the object type in its table form, e.g. "MARA" or "KLAH"
   */
  public String get_obj_type();

  public String get_class_type();

  public String get_obj_key();

  public String get_obj_txt();

  public String get_author();

  public String get_quantity();

  public String get_quantity_unit();

  public boolean is_consistent_p();

  public boolean is_complete_p();

  public cfg_ext_cstic_val_seq get_cstics_values();

  public cfg_ext_cstic_dom_element_seq get_cstics_domains();

  public cfg_ext_price_key_seq get_price_keys();
}
