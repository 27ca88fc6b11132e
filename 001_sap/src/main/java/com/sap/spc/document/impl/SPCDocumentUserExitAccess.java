package com.sap.spc.document.impl;

import com.sap.spe.document.impl.DocumentUserExitAccess;

/**
 * The view of user exits on an SPC document.
 */
public class SPCDocumentUserExitAccess extends DocumentUserExitAccess {

	private static final long serialVersionUID = 1L;

	protected SPCDocumentUserExitAccess(SPCDocument document) {
		super(document);
	}
}
