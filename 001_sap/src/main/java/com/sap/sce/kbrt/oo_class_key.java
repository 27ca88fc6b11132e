package com.sap.sce.kbrt;

public interface oo_class_key {

	public oo_class kb_find_oo_class();

	public int kb_get_class_name();

	public object_type kb_get_object_type();

	public int kb_get_class_type();
}
