package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * The pricing document and item that the root instance of a configuration is priced with.
 */
public class ISPCItemReference implements Serializable {

	private static final long serialVersionUID = 1L;

	private String documentId;

	private String itemId;

	public String getDocumentId() {
		return documentId;
	}

	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	@Override
	public String toString() {
		return "ISPCItemReference [documentId=" + documentId + ", itemId=" + itemId + "]";
	}

}
