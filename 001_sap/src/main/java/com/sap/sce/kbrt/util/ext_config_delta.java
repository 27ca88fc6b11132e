package com.sap.sce.kbrt.util;

public class ext_config_delta {

	public Object get_header_deltas() {
		return null; // TODO-C1
	}

	public Object get_instance_deltas() {
		return null; // TODO-C1
	}
}
