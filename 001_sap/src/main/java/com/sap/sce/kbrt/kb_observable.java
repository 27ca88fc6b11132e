package com.sap.sce.kbrt;

import com.sap.sxe.sys.language;

public interface kb_observable {

	public String expl_get_text();

	public String expl_get_text(language lang);
}
