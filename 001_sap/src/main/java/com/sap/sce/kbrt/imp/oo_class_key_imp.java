package com.sap.sce.kbrt.imp;

public class oo_class_key_imp implements oo_class_key {

	public Object kb_get_class_type() {
		return null; // TODO-C1
	}

	public kbrti_internal kbrtx_get_kb() {
		return null; // TODO-C1
	}
}
