package com.sap.sce.kbrt;

public interface cfg_ext_cstic_dom_element {

	public Object get_charc();

	public int get_valcode();

	public Object get_value();

	public Object get_value_to();
}
