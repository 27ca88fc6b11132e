package com.sap.sce.kbrt;

public interface kb_view {

	public int kb_get_code();
}
