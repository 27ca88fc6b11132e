package com.sap.custdev.projects.fbs.slc.pricing.slc.api;

import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.pricing.slc.bean.SLCDocumentDataBean;
import com.sap.custdev.projects.fbs.slc.pricing.slc.bean.SLCItemDataBean;
import com.sap.custdev.projects.fbs.slc.pricing.spc.api.SPCPricingException;
import com.sap.spc.document.ISPCDocument;
import com.sap.spc.product.IProductEngine;

/**
 * The pricing of a configuration session: its documents and their items, read and changed
 * through the data beans of the session layer.
 */
public interface SLCPricing {

	/**
	 * Returns the data model ("CRM" or "R3") the products are read with.
	 */
	String getDataModel();

	/**
	 * Returns the product engine of the data model.
	 */
	IProductEngine getProductEngine();

	/**
	 * When set, an item whose product cannot be found gets a dummy product instead of failing.
	 */
	void setUseDummyProductOnUnavailability(boolean useDummyProduct);

	/**
	 * Creates a document from the data of the bean.
	 */
	ISLCDocument createSLCDocument(SLCDocumentDataBean documentData) throws SPCPricingException;

	/**
	 * Returns the document with the given id.
	 * 
	 * @throws SPCPricingException if there is no such document
	 */
	ISLCDocument getSLCDocument(String documentId) throws SPCPricingException;

	/**
	 * Returns the document with the given id, or null.
	 */
	ISPCDocument getSPCDocument(String documentId) throws SPCPricingException;

	/**
	 * Returns all documents.
	 */
	ISPCDocument[] getSPCDocuments();

	/**
	 * Removes the document with the given id.
	 */
	void removeDocument(String documentId);

	/**
	 * Returns the item with the given id of the document.
	 * 
	 * @throws SPCPricingException if there is no such document or item
	 */
	ISLCItem getSLCItem(String documentId, String itemId) throws SPCPricingException;

	/**
	 * Adds an item with the data of the bean to the document the bean names.
	 */
	ISLCItem addSLCItem(SLCItemDataBean itemData, KBOManager kboManager) throws SPCPricingException;

	/**
	 * Changes the item the bean names to the data of the bean.
	 */
	ISLCItem changeItem(SLCItemDataBean itemData, KBOManager kboManager) throws SPCPricingException;
}
