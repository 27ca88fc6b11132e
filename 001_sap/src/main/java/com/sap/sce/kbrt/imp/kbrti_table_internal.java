package com.sap.sce.kbrt.imp;

import com.sap.sxe.sys.language;
import com.sap.sxe.sys.seq.vector;

public interface kbrti_table_internal extends kb_table {

	public boolean kbrtx_init_loading(kb_loader kb_loader_instance);

	public vector kb_get_rows();

	public void kbrtx_set_text(String lang_dep_text, language lang);

	public kbrti_internal kbrtx_get_kb();

	public boolean kbrti_is_external();

	public String kbrti_get_ext_table_name();

	public void kbrtx_remove_cstic_column(String csticName);

	public void kbrti_set_external(boolean ai_boolean);
}
