package com.sap.sce.kbrt.imp;

public class kb_decomp_imp implements kb_decomp {

	public Object kbrtx_get_uid() {
		return null; // TODO-C1
	}

	public boolean kbrtx_loaded_p() {
		return false; // TODO-C1
	}
}
