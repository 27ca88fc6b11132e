package com.sap.sce.kbrt.imp;

public class kb_abstract_imp {

	public static kbrti_internal kbrtx_load_by_saved_id(kb_object_input_stream in) {
		return null; // TODO-C1
	}
}
