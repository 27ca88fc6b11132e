package com.sap.sce.kbrt;

/**
 * A part-of relation between two instances of an external configuration.
 */
public interface cfg_ext_part
{
  public Integer get_parent_id();

  public Integer get_inst_id();

  /**
   * @return the position number of the part in the bill of material of the parent
   */
  public String get_pos_nr();

  public String get_obj_type();

  public String get_class_type();

  public String get_obj_key();

  public String get_author();

  public boolean is_sales_relevant_p();
}
