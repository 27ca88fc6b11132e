package com.sap.sce.kbrt;

public interface i_case {

	public Object get_ext_config();

	public Object get_product_id();

	public Object get_standard_product_id();
}
