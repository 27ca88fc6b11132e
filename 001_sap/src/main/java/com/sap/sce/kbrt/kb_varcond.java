package com.sap.sce.kbrt;

public interface kb_varcond {

	public String kb_get_varcond();
}
