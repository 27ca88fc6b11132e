package com.sap.sce.kbrt.imp;

import com.sap.sxe.util.imp.symbol_value_imp;

public interface kbrti_symbol_mapper {

	public symbol_value_imp kbrtx_get_symbol(Integer sym_id);
}
