package com.sap.sce.kbrt.imp;

import com.sap.sxe.db.res;

public interface cstic_data_fn {

	public void process(res result, kbrti_bdt_class_cstic_internal class_char, String table_name, kbrti_symbol_mapper ai_kbrti_symbol_mapper, int ai_int);
}
