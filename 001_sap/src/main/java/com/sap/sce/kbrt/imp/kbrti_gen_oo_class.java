package com.sap.sce.kbrt.imp;

import com.sap.sxe.sys.language;

public interface kbrti_gen_oo_class extends oo_class {

	public void kbrtx_set_text(String ai_string, language lang);

	public void kbrtx_add_specialized_class(kbrti_gen_oo_class ai_kbrti_gen_oo_class);

	public kbrti_internal kbrtx_get_kb();

	public Integer get_uid();
}
