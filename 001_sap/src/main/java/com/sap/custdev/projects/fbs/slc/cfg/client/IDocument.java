/*
 * Describes a pricing document as a client passes it: an id, the application and usage it belongs
 * to, a pricing procedure and two separate currency units. Every property is a plain string with a
 * paired getter and setter.
 */
package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * A pricing document as passed by the clients of the session.
 */
public interface IDocument extends Serializable {

	public String getDocumentId();

	public void setDocumentId(String documentId);

	public String getApplication();

	public void setApplication(String application);

	public String getUsage();

	public void setUsage(String usage);

	public String getPricingProcedure();

	public void setPricingProcedure(String pricingProcedure);

	public String getDocumentCurrencyUnit();

	public void setDocumentCurrencyUnit(String documentCurrencyUnit);

	public String getLocalCurrencyUnit();

	public void setLocalCurrencyUnit(String localCurrencyUnit);

}
