package com.sap.spc.document;

import com.sap.spc.document.impl.SPCDocumentEngine;
import com.sap.spe.document.IDocumentEngine;

/**
 * Hands out the document engine that creates SPC sessions, documents and items.
 */
public class SPCDocumentEngineFactory {

	private static SPCDocumentEngineFactory factory;

	private final IDocumentEngine documentEngine = new SPCDocumentEngine();

	protected SPCDocumentEngineFactory() {
	}

	/**
	 * @return the factory of the process
	 */
	public static synchronized SPCDocumentEngineFactory getFactory() {
		if (factory == null) {
			factory = new SPCDocumentEngineFactory();
		}
		return factory;
	}

	/**
	 * @return the SPC document engine of the process
	 */
	public IDocumentEngine getDocumentEngine() {
		return documentEngine;
	}
}
