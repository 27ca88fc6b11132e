/*
 * Wraps an array of IPricingDocumentInfo results; the array is stored and returned by reference
 * and is null until setDocuments is called.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IPricingDocumentInfo;
import com.sap.custdev.projects.fbs.slc.cfg.client.ISPCGetDocumentInfo;
import java.io.Serializable;
import java.util.Arrays;

/**
 * The information on one or more pricing documents.
 */
public class SPCGetDocumentInfo implements ISPCGetDocumentInfo, Serializable {

	private static final long serialVersionUID = 1L;

	private IPricingDocumentInfo[] documents;

	@Override
	public IPricingDocumentInfo[] getDocuments() {
		return documents;
	}

	@Override
	public void setDocuments(IPricingDocumentInfo[] documents) {
		this.documents = documents;
	}

	@Override
	public String toString() {
		// Arrays.toString calls each document's toString, so the output holds every value of every
		// document in the array.
		return "SPCGetDocumentInfo [documents=" + Arrays.toString(documents) + "]";
	}

}
