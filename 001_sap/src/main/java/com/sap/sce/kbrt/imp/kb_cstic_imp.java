package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_observable;

public class kb_cstic_imp implements kbrti_cstic_internal {

	public static final Integer C_ILLEGAL_CSTIC_ID = null; // TODO-C1

	public static kb_observable kb_load(Object ai_object) {
		return null; // TODO-C1
	}
}
