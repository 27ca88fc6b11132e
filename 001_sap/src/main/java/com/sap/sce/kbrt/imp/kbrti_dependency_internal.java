package com.sap.sce.kbrt.imp;

import com.sap.sxe.sys.language;

public interface kbrti_dependency_internal {

	public void kbrtx_set_text(String langtxt, language lang);
}
