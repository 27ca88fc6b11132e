/*
 * Adds to the read side of an external configuration the setters for its header flags and
 * information, and the add methods that fill in its instances, part-of relations, characteristic
 * values and pricing keys.
 */
package com.sap.sce.kbrt;

/**
 * An external configuration that can be filled.
 */
public interface ext_config_writable extends ext_configuration
{
  public void set_cfg_info(String info);

  public void set_completeness(boolean complete);

  public void set_consistency(boolean consistent);

  public void add_inst(Integer inst_id, String obj_type, String class_type, String obj_key,
                       String obj_txt, String author, String quantity, String quantity_unit,
                       boolean consistent, boolean complete);

  public void add_part(Integer parent_id, Integer inst_id, String pos_nr, String obj_type,
                       String class_type, String obj_key, String author, boolean sales_relevant);

  /**
   * In c_ext_cfg_imp the instance must have been added with add_inst first, otherwise an
   * IllegalArgumentException is thrown; add_price_key has the same rule.
   */
  public void add_cstic_value(Integer inst_id, String charc, String charc_txt, String value,
                              String value_txt, String author);

  public void add_price_key(Integer inst_id, String key, double factor);
}
