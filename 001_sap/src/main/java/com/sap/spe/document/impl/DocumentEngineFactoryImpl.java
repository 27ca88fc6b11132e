package com.sap.spe.document.impl;

import com.sap.spe.document.DocumentEngineFactory;
import com.sap.spe.document.IDocumentEngine;

/**
 * The factory of the document engine; one engine serves the whole process, created on first use.
 */
public class DocumentEngineFactoryImpl extends DocumentEngineFactory {

	private IDocumentEngine engine;

	public synchronized IDocumentEngine getDocumentEngine() {
		if (engine == null) {
			engine = new DocumentEngine();
		}
		return engine;
	}
}
