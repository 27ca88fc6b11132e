package com.sap.sce.kbrt;

import com.sap.sce.kbrt.imp.kb_decomp_item_imp;
import com.sap.sxe.sys.read_only_sequence;

public interface kb_decomp {

	public kb_decomp_item kb_find_decomp_item(String pos, oo_class type);

	public kb_decomp_item_imp kb_find_decomp_item(int pos_id);

	public read_only_sequence kb_get_decomp_items();

	public boolean kbrtx_loaded_p();

	public Object kbrtx_set_loaded_p();
}
