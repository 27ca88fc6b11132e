package com.sap.sce.kbrt;

public interface kb_design {

	public Object get_groups();
}
