package com.sap.sce.kbrt;

import com.sap.sxe.util.domain;
import com.sap.sxe.sys.language;

public interface oo_class extends kb_type, kb_documentable {

	public domain kb_get_domain(kb_cstic cstic);

	public oo_class_key kb_get_external_form();

	public String expl_get_text(language lang);

	public boolean le(kb_type curr_type);

	public String expl_get_text();

	public boolean kb_has_subtype_p(oo_class root_type);
}
