package com.sap.custdev.projects.fbs.slc.pricing.slc.impl;

import com.sap.spc.document.impl.SPCDocumentEngine;
import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.document.IDocument;

/**
 * The document engine of the session layer: its documents are SLC documents, whose items are SLC
 * items.
 */
public class SLCDocumentEngine extends SPCDocumentEngine {

	public SLCDocumentEngine() {
		super();
		setDocumentClass(SLCDocument.class);
		setItemClass(SLCItem.class);
	}

	public IDocument createDocument(String application, String usage, String documentCurrencyUnit) {
		return new SLCDocument(application, usage, documentCurrencyUnit);
	}

	public IDocument createDocument(String application, String usage, ICurrencyUnit documentCurrencyUnit) {
		return new SLCDocument(application, usage, documentCurrencyUnit.getUnitName());
	}
}
