package com.sap.sce.kbrt.imp;

import com.sap.sxe.util.symbol_domain;

public class string_type_info extends kb_cstic_type_info {

	public void kbrtx_set_domain(symbol_domain sym_domain) {
		 // TODO-C1
	}
}
