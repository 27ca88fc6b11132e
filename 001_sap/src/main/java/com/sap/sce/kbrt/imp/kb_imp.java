package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb;

public class kb_imp implements kbrti_internal {

	public void kbrtx_set_root_kb(kbrti_internal kb) {
		 // TODO-C1
	}

	public void kbrtx_init() {
		 // TODO-C1
	}

	public void kbrtx_add_subkb(kbrti_internal kb) {
		 // TODO-C1
	}

	public kbrti_internal kb_find_kb(Object key) {
		return null; // TODO-C1
	}
}
