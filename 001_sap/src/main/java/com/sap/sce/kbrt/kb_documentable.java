package com.sap.sce.kbrt;

import com.sap.sxe.sys.language;

public interface kb_documentable {

	public Object kb_get_longtxt(language lang);

	public kb_docref_seq kb_get_docrefs();

	public kb_document kb_get_document(kb_docref docref);
}
