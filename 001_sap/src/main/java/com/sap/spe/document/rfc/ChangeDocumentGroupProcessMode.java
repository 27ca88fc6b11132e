/*
 * Reads a document id and a boolean from the imports, looks the document up in the session and
 * sets whether it always performs group condition processing to that boolean.
 */
package com.sap.spe.document.rfc;

import com.sap.spe.document.IDocument;

/**
 * Handler for changing the document group process mode
 */
public class ChangeDocumentGroupProcessMode extends DocHandlerAdapter {

	private static final String IV_DOCUMENT_ID = "IV_DOCUMENT_ID";
	private static final String IV_GRP_PROC_MODE = "IV_GRP_PROC_MODE";
	
	@Override
	protected void handleDocRequest() {
		// get relevant document
		String documentId = getImportString(IV_DOCUMENT_ID);
		IDocument doc = session.getDocument(documentId);

		// With no document for the id, only a protocol line is written and the flag is never read.
		if (doc == null) {
			appendProtocolLine(MESSAGE_DOCUMENT_NOT_EXISTING, new Object[] { documentId });
			return;
		}
		boolean alwaysPerformGroupConditionProcessing = getImportBoolean(IV_GRP_PROC_MODE);
		
		// group processing mode 
		doc.setAlwaysPerformGroupConditionProcessing(alwaysPerformGroupConditionProcessing);

	}

}
