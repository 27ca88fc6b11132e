package com.sap.sce.kbrt;

public class kb_cstic_kind {

	public static boolean kb_restrictable_p(Object ai_object) {
		return false; // TODO-C1
	}

	public static boolean kb_aggregating_p(int kind) {
		return false; // TODO-C1
	}

	public static final Object C_KIND_DESCRIPTION = null; // TODO-C1
}
