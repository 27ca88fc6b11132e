/*
 * Carries one document id and two attribute maps, and only stores and prints them. Header
 * attributes map a name to an array of values; item attributes put one more key level above that
 * same name-to-values shape.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IDocumentAttrInfo;
import java.io.Serializable;
import java.util.Map;

/**
 * The attributes of a pricing document and of its items, with their values.
 */
public class DocumentAttrInfo implements IDocumentAttrInfo, Serializable {

	private static final long serialVersionUID = 1L;

	private String documentId;
	/**
	 * Both maps are stored and returned as the same reference, so changes a caller makes through a
	 * getter show here too.
	 */
	private Map<String,String[]> headerAttributes;
	private Map<String,Map<String,String[]>> itemAttributes;

	@Override
	public String getDocumentId() {
		return documentId;
	}

	@Override
	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}

	@Override
	public Map<String,String[]> getHeaderAttributes() {
		return headerAttributes;
	}

	@Override
	public void setHeaderAttributes(Map<String,String[]> headerAttributes) {
		this.headerAttributes = headerAttributes;
	}

	@Override
	public Map<String,Map<String,String[]>> getItemAttributes() {
		return itemAttributes;
	}

	@Override
	public void setItemAttributes(Map<String,Map<String,String[]>> itemAttributes) {
		this.itemAttributes = itemAttributes;
	}

	@Override
	public String toString() {
		// Map printing shows each String[] value as its array type and hash code, not its
		// contents.
		return "DocumentAttrInfo [documentId=" + documentId + ", headerAttributes=" + headerAttributes + ", itemAttributes=" + itemAttributes + "]";
	}

}
