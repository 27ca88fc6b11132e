/*
 * Specializes the base Document so that its items are SPC items built from SPC products, and adds
 * three organisational header values and a subtotal lookup. Items are created by addSPCItem, which
 * binds a new SPCItem to this document and registers it through the base addItem. The generic
 * addItem(IPricingProduct) routes into it. The document engine and user-exit access come from
 * SPC-specific types.
 */
package com.sap.spc.document.impl;

import com.sap.spc.document.ISPCDocument;
import com.sap.spc.document.ISPCItem;
import com.sap.spc.document.SPCDocumentEngineFactory;
import com.sap.spc.product.ISPCProduct;
import com.sap.spe.document.IItem;
import com.sap.spe.document.impl.Document;
import com.sap.spe.document.impl.DocumentEngine;
import com.sap.spe.document.impl.DocumentUserExitAccess;
import com.sap.spe.pricing.transactiondata.IPricingDocument;
import com.sap.spe.pricing.transactiondata.IPricingProduct;

import java.io.Serializable;
import java.util.Map;

/**
 * Standard implementation of a SPC Document
 * 
 */
public class SPCDocument extends Document implements ISPCDocument, Serializable {

	/**
	 * Header values start as the empty string and the setters turn null into the empty string, so
	 * the getters never return null.
	 */
	private String processTyp = "";
	private String salesOrg = "";
	private String distributionChannel = "";

	protected SPCDocument(String application, String usage, String documentCurrencyName) {
		super(application, usage, documentCurrencyName);
	}
    
	/**
	* @see com.sap.spc.document.ISPCDocument#getSPCItem(String)
	*/
	public ISPCItem getSPCItem(String itemID) {
		// The cast assumes the stored item is an ISPCItem, which holds for items added through
		// addSPCItem.
		return (ISPCItem) getItem(itemID);
	}
	/**
	* @see com.sap.spc.document.ISPCDocument#getSPCItems()
	*/
	public ISPCItem[] getSPCItems() {
		return (ISPCItem[]) getItems();
	}

	/**
	 * @see com.sap.spc.document.ISPCDocument#removeSPCItem(String)
	 */
	public void removeSPCItem(String itemId) {
		removeItem(itemId);
	}

	/**
	 * @see com.sap.spc.document.ISPCDocument#addSPCItem(ISPCProduct)
	 */
	public ISPCItem addSPCItem(ISPCProduct product) {
		// The new item is bound to this document, then registered through the base addItem, and
		// the same instance is returned.
		SPCItem item = new SPCItem(this, product);
		addItem(item);
		return item;
	}

	/**
	* @see com.sap.spe.document.IDocument#addItem(IPricingProduct)
	*/
	public IItem addItem(IPricingProduct product) {
		// Products that are not ISPCProduct produce no item and a null result, so callers must
		// check the return value.
		if (product instanceof ISPCProduct) {
			return addSPCItem((ISPCProduct) product);
		} else {
			return null;
		}
	}
	/**
	 * @see com.sap.spe.document.impl.Document#getDocumentEngine()
	 */
	protected DocumentEngine getDocumentEngine() {
		return (DocumentEngine) SPCDocumentEngineFactory.getFactory().getDocumentEngine();
	}

	/**
	 * @see com.sap.spe.document.impl.Document#createDocumentUserExitAccess()
	 */
    protected DocumentUserExitAccess createDocumentUserExitAccess() {
        return new SPCDocumentUserExitAccess(this);
    }

	/**
	* @see com.sap.spc.document.ISPCDocument#setProcessTyp(String)
	*/
	public void setProcessTyp(String processTyp) {
		// Null or whitespace-only input is stored as the empty string, for example "  " becomes
		// "". Any other value is kept as given, including surrounding spaces, so " X1 " stays " X1
		// ". The other two setters follow the same rule.
		if (processTyp == null || processTyp.trim().equals("")) {
			processTyp = "";
		}

		this.processTyp = processTyp;
	}
	/**
	* @see com.sap.spc.document.ISPCDocument#getProcessTyp()
	*/
	public String getProcessTyp() {
		return processTyp;
	}

	/**
	* @see com.sap.spc.document.ISPCDocument#setSalesOrg(String)
	*/
	public void setSalesOrg(String salesOrg) {
		if (salesOrg == null || salesOrg.trim().equals("")) {
			salesOrg = "";
		}

		this.salesOrg = salesOrg;
	}
	/**
	* @see com.sap.spc.document.ISPCDocument#getSalesOrg()
	*/
	public String getSalesOrg() {
		return salesOrg;
	}

	/**
	* @see com.sap.spc.document.ISPCDocument#setDistributionChannel(String)
	*/
	public void setDistributionChannel(String distributionChannel) {
		if (distributionChannel == null || distributionChannel.trim().equals("")) {
			distributionChannel = "";
		}

		this.distributionChannel = distributionChannel;
	}
	/**
	* @see com.sap.spc.document.ISPCDocument#getDistributionChannel()
	*/
	public String getDistributionChannel() {
		return distributionChannel;
	}
	public Map getSubtotals(){
		// Returns null when no pricing document is attached, otherwise the pricing document's own
		// subtotal map.
		IPricingDocument pricDoc= this.getPricingDocument();
		Map map = null;
		if (pricDoc!=null)
		 map = getPricingDocument().getSubtotals();
		return map;
	}
	

}
