/*
 * Holds the six text fields of a pricing document, each set and read through its own accessor with
 * no checks, defaults or conversion. Every field is null until its setter runs, and toString
 * prints such fields as the word null. Because the class is Serializable, an instance can be
 * passed between the session and its clients as it is.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IDocument;
import java.io.Serializable;

/**
 * A pricing document as passed by the clients of the session.
 */
public class DocumentData implements IDocument, Serializable {

	/**
	 * A fixed serialVersionUID means the stream form of this class is matched by this number, not
	 * by one the runtime computes from its members.
	 */
	private static final long serialVersionUID = 1L;

	private String documentId;
	private String application;
	private String usage;
	private String pricingProcedure;
	private String documentCurrencyUnit;
	private String localCurrencyUnit;

	@Override
	public String getDocumentId() {
		return documentId;
	}

	@Override
	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}

	@Override
	public String getApplication() {
		return application;
	}

	@Override
	public void setApplication(String application) {
		this.application = application;
	}

	@Override
	public String getUsage() {
		return usage;
	}

	@Override
	public void setUsage(String usage) {
		this.usage = usage;
	}

	@Override
	public String getPricingProcedure() {
		return pricingProcedure;
	}

	@Override
	public void setPricingProcedure(String pricingProcedure) {
		this.pricingProcedure = pricingProcedure;
	}

	@Override
	public String getDocumentCurrencyUnit() {
		return documentCurrencyUnit;
	}

	@Override
	public void setDocumentCurrencyUnit(String documentCurrencyUnit) {
		this.documentCurrencyUnit = documentCurrencyUnit;
	}

	@Override
	public String getLocalCurrencyUnit() {
		return localCurrencyUnit;
	}

	@Override
	public void setLocalCurrencyUnit(String localCurrencyUnit) {
		this.localCurrencyUnit = localCurrencyUnit;
	}

	@Override
	public String toString() {
		return "DocumentData [documentId=" + documentId + ", application=" + application + ", usage=" + usage + ", pricingProcedure=" + pricingProcedure + ", documentCurrencyUnit=" + documentCurrencyUnit + ", localCurrencyUnit=" + localCurrencyUnit + "]";
	}

}
