package com.sap.sce.kbrt;

import com.sap.sce.kbrt.imp.kbrti_document_service;

public interface kb_docref {

	public String get_doctype();

	public kbrti_document_service get_service();
}
