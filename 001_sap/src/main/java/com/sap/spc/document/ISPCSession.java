package com.sap.spc.document;

import com.sap.spe.document.ISession;

import java.util.Iterator;

/**
 * A session that holds SPC documents.
 */
public interface ISPCSession extends ISession {

	/**
	 * Adds the document to the session and returns its id.
	 */
	String addSPCDocument(ISPCDocument document);

	/**
	 * Returns the documents of the session.
	 */
	Iterator getSPCDocuments();

	/**
	 * Returns the document with the given id, or null.
	 */
	ISPCDocument getSPCDocument(String documentId);

	/**
	 * Removes the document with the given id from the session and returns it.
	 */
	ISPCDocument removeSPCDocument(String documentId);
}
