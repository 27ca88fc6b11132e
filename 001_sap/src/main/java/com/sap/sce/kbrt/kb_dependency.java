package com.sap.sce.kbrt;

import com.sap.sxe.sys.language;
import com.sap.sxe.sys.read_only_sequence;

public interface kb_dependency {

	public String expl_get_text();

	public String expl_get_text(language lang);

	public read_only_sequence pms_get_source_code();

	public kb_longtxt_seq kb_get_longtxt(language ai_language);
}
