package com.sap.sce.kbrt.imp;

public interface kbrti_document_service {

	public String get_document_uri();
}
