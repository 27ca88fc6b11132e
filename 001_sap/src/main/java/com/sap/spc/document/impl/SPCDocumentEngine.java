/*
 * Plugs the SPC session, document and item classes into the generic document engine.
 */
package com.sap.spc.document.impl;

import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.document.IDocument;
import com.sap.spe.document.ISession;
import com.sap.spe.document.impl.DocumentEngine;

/**
 * The document engine of SPC: its sessions, documents and items are the SPC ones.
 */
public class SPCDocumentEngine extends DocumentEngine {

	public SPCDocumentEngine() {
		super();
		// The classes are registered in the constructor, before SPCDocumentEngineFactory hands the
		// engine out.
		setSessionClass(SPCSession.class);
		setDocumentClass(SPCDocument.class);
		setItemClass(SPCItem.class);
	}

	public ISession createSession() {
		return new SPCSession();
	}

	public IDocument createDocument(String application, String usage, String documentCurrencyUnit) {
		return new SPCDocument(application, usage, documentCurrencyUnit);
	}

	/**
	 * Reduces the unit object to its name and builds the document exactly as the string overload
	 * does.
	 */
	public IDocument createDocument(String application, String usage, ICurrencyUnit documentCurrencyUnit) {
		return new SPCDocument(application, usage, documentCurrencyUnit.getUnitName());
	}
}
