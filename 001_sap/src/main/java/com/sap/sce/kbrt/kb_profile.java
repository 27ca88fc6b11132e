package com.sap.sce.kbrt;

import com.sap.sxe.sys.language;

public interface kb_profile {

	public oo_class kb_get_class();

	public String kb_get_name();

	public void kbrtx_set_text(String langtxt, language lang);
}
