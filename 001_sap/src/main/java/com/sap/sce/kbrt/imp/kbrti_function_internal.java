package com.sap.sce.kbrt.imp;

import com.sap.sce.engine.configuration;
import com.sap.sxe.sys.language;
import com.sap.sce.user.sce_user_fn;

public interface kbrti_function_internal {

	public String expl_get_text();

	public sce_user_fn kbrt_get_fn(configuration config);

	public boolean kbrt_empty_p(configuration config);

	public void kbrtx_set_text(String lang_dep_text, language lang);
}
