package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_desc_package_info;
import com.sap.sce.kbrt.kb_key;
import com.sap.sce.kbrt.kb_table;
import com.sap.sce.kbrt.oo_class;
import com.sap.sce.kbrt.oo_class_key;

public class kb_subkb_imp implements kbrti_internal {

	public oo_class kbrtx_find_oo_class(oo_class_key key) {
		return null; // TODO-C1
	}

	public kb_table kb_get_table(String ai_string) {
		return null; // TODO-C1
	}

	public kb_cstic kb_get_cstic(String csticName) {
		return null; // TODO-C1
	}

	public String kb_version() {
		return null; // TODO-C1
	}

	public kb_key kb_get_key() {
		return null; // TODO-C1
	}

	public void setupPackageInfo(String sessionID) {
		 // TODO-C1
	}

	public kb_desc_package_info getPackageInfo() {
		return null; // TODO-C1
	}
}
