package com.sap.sce.kbrt;

import com.sap.sxe.sys.language;

public interface kb_design_group {

	public boolean is_print_relevant_p();

	public String expl_get_text();

	public kb_cstic_seq get_cstics();

	public String expl_get_text(language lang);
}
