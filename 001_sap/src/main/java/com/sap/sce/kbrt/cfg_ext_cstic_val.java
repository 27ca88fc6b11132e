package com.sap.sce.kbrt;

public interface cfg_ext_cstic_val {

	public String get_author();

	public Object get_charc();

	public Integer get_inst_id();

	public String get_value();

	public Object get_charc_txt();

	public String get_value_txt();
}
