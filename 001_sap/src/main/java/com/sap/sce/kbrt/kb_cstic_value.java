package com.sap.sce.kbrt;

public interface kb_cstic_value {

	public kb_cstic get_cstic();

	public Object get_value();
}
