package com.sap.sce.kbrt.util;

public class field_delta {

	public Object get_field_name() {
		return null; // TODO-C1
	}

	public Object get_value_1() {
		return null; // TODO-C1
	}

	public Object get_value_2() {
		return null; // TODO-C1
	}
}
