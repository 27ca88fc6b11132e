package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_decomp;

public interface kbrti_product extends kb_product {

	public kb_decomp kbrtx_has_decomp_no_load_p();
}
