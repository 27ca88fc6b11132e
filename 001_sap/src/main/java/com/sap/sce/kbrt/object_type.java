package com.sap.sce.kbrt;

public class object_type {

	public static object_type kbrtx_get_object_type(Object objectType) {
		return null; // TODO-C1
	}

	public String kbrtx_get_product_type() {
		return null; // TODO-C1
	}

	public String kbrtx_get_table_name() {
		return null; // TODO-C1
	}

	public static object_type kbrtx_get_object_type_for_product_type(String product) {
		return null; // TODO-C1
	}

	public static final Object C_CLASS = null; // TODO-C1

	public static final Object C_MATERIAL = null; // TODO-C1

	public static final Object C_SERVICE = null; // TODO-C1

	public Integer kbrtx_get_db_value() {
		return null; // TODO-C1
	}
}
