package com.sap.spe.document.impl;

import com.sap.spc.document.SPCDocumentEngineFactory;
import com.sap.spe.document.DocumentEngineFactory;
import com.sap.spe.document.IDocumentEngine;

/**
 * The factory of the document engine; one engine serves the whole process: the product-aware SPC
 * document engine, whose sessions, documents and items serve the SPE and the SPC handlers alike.
 */
public class DocumentEngineFactoryImpl extends DocumentEngineFactory {

	public IDocumentEngine getDocumentEngine() {
		return SPCDocumentEngineFactory.getFactory().getDocumentEngine();
	}
}
