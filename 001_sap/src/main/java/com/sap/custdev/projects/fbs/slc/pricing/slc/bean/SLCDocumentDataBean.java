/*
 * Carries the six header values of a pricing document between the client document of the session
 * API and the pricing layer. PricingCommandUtil copies every one of them in both directions, so a
 * field added here stays unset in those conversions unless both are extended too.
 */
package com.sap.custdev.projects.fbs.slc.pricing.slc.bean;

import java.io.Serializable;

/**
 * The data with which a pricing document of the session layer is created: its id, application,
 * usage, pricing procedure and currencies.
 */
public class SLCDocumentDataBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * All fields are strings without defaults or checks. Each stays null until set, and a null
	 * document passed to the conversions gives no bean at all.
	 */
	private String documentId;
	private String application;
	private String usage;
	private String pricingProcedure;
	private String documentCurrencyUnit;
	private String localCurrencyUnit;

	public String getDocumentId() {
		return documentId;
	}

	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public String getUsage() {
		return usage;
	}

	public void setUsage(String usage) {
		this.usage = usage;
	}

	public String getPricingProcedure() {
		return pricingProcedure;
	}

	public void setPricingProcedure(String pricingProcedure) {
		this.pricingProcedure = pricingProcedure;
	}

	public String getDocumentCurrencyUnit() {
		return documentCurrencyUnit;
	}

	public void setDocumentCurrencyUnit(String documentCurrencyUnit) {
		this.documentCurrencyUnit = documentCurrencyUnit;
	}

	public String getLocalCurrencyUnit() {
		return localCurrencyUnit;
	}

	public void setLocalCurrencyUnit(String localCurrencyUnit) {
		this.localCurrencyUnit = localCurrencyUnit;
	}
}
