package com.sap.sce.kbrt;

public interface cfg_ext_inst {

	public String get_author();

	public Object get_obj_type();

	public Object get_class_type();

	public Object get_obj_key();

	public cfg_ext_cstic_val_seq get_cstics_values();

	public cfg_ext_cstic_dom_element_seq get_cstics_domains();

	public Integer get_inst_id();

	public Object get_obj_txt();

	public Object get_quantity();

	public Object get_quantity_unit();

	public boolean is_consistent_p();

	public boolean is_complete_p();
}
