package com.sap.sce.kbrt;

import com.sap.sce.kbrt.imp.kbrti_internal;

public interface kb_factory {

	public kbrti_internal kb_find_kb(kb_key key);

	public void reset();
}
