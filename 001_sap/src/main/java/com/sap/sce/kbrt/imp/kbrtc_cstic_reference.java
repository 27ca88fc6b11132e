package com.sap.sce.kbrt.imp;

public class kbrtc_cstic_reference {

	public static kbrtc_cstic_reference kbrt_find_ref_by_name(String name) {
		return null; // TODO-C1
	}

	public Object get_alias() {
		return null; // TODO-C1
	}

	public static kbrtc_cstic_reference kbrt_find_ref_by_alias(String alias) {
		return null; // TODO-C1
	}

	public String get_name() {
		return null; // TODO-C1
	}

	public static boolean is_writable(String name) {
		return false; // TODO-C1
	}

	public static String kbrt_find_name_for_alias(String ref_name) {
		return null; // TODO-C1
	}
}
