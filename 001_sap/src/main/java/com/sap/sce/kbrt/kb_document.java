package com.sap.sce.kbrt;

public interface kb_document {

	public byte[] kb_get_data();
}
