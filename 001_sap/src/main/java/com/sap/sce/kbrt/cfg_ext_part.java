package com.sap.sce.kbrt;

public interface cfg_ext_part {

	public String get_parent_id();

	public int get_inst_id();

	public String get_pos_nr();

	public String get_obj_type();

	public Object get_class_type();

	public Object get_obj_key();

	public Object get_author();

	public boolean is_sales_relevant_p();
}
