package com.sap.sce.kbrt.imp;

public class kbrtc_dependency {

	public Integer get_uid() {
		return null; // TODO-C1
	}

	public int kbrtx_pms_get_dep_type() {
		return 0; // TODO-C1
	}

	public String expl_get_text() {
		return null; // TODO-C1
	}
}
