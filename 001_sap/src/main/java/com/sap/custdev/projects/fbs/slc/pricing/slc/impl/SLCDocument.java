/*
 * Sales document whose items are SLCItem objects. Adding creates an SLCItem bound to this
 * document, listing casts every stored item to ISLCItem, and removal tears down an item's sub-tree
 * and parent link before dropping it from the item map.
 */
package com.sap.custdev.projects.fbs.slc.pricing.slc.impl;

import com.sap.custdev.projects.fbs.slc.pricing.slc.api.ISLCDocument;
import com.sap.custdev.projects.fbs.slc.pricing.slc.api.ISLCItem;
import com.sap.spc.document.ISPCItem;
import com.sap.spc.document.impl.SPCDocument;
import com.sap.spc.product.ISPCProduct;
import com.sap.spe.document.impl.Item;

/**
 * @see com.sap.spc.document.impl.SPCDocument
 */
public class SLCDocument extends SPCDocument implements ISLCDocument {

	private static final long serialVersionUID = 1L;

	/**
	 * Ctor for document.
	 * 
	 * @param application
	 *            the application
	 * @param usage
	 *            the usage
	 * @param documentCurrencyName
	 *            the document currency
	 */
	protected SLCDocument(String application, String usage,
			String documentCurrencyName) {
		super(application, usage, documentCurrencyName);
	}

	/**
	 * @see com.sap.custdev.projects.fbs.slc.pricing.slc.api.ISLCDocument#addSLCItem(ISPCProduct)
	 */
	@Override
	public ISLCItem addSLCItem(ISPCProduct product) {
		SLCItem item = new SLCItem(this, product);
		addItem(item);
		return item;
	}

	@Override
	public ISLCItem[] getSLCItems() {
		// Assumes every stored item is an ISLCItem; any other item type makes the cast throw
		// ClassCastException.
		ISPCItem[] spcItems = getSPCItems();
		ISLCItem[] slcItems = new ISLCItem[spcItems.length];
		for (int i = 0; i < spcItems.length; i++) {
			slcItems[i] = (ISLCItem) spcItems[i];
		}
		return slcItems;
	}

	@Override
	public void removeItem(String itemId, boolean updateDeltaChanges) {

		// An unknown id is ignored without error.
		SLCItem item = (SLCItem) getItem(itemId);
		if(item == null) {
			return;
		}

		// Children are removed first and the parent's reference is cleared next, so the item is
		// detached on both sides before it leaves the map.
		item.removeSubItemTree(updateDeltaChanges);
 
		SLCItem highLevelItem = (SLCItem) item.getHighLevelItem();
		if(highLevelItem != null) {
			highLevelItem.removeSubItem(item.getId());
		}
		
		items.remove(item.getId());
		
		// The pricing connector is told about the removal only when delta changes are not being
		// updated.
		if (! updateDeltaChanges) {
			pricingDocumentConnector.removePricingItem(item);
		}

	}

	/**
	 * Attaches the given item to this document again.
	 */
	@Override
	public void updateSLCItem(ISLCItem tempItem) {
		addItem((SLCItem) tempItem);
	}

	/**
	 * The argument is cast to Item to reach its connector, so it must be an Item subclass.
	 */
	@Override
	public void removePricingItem(ISLCItem item) {
		// action 10 marks the pricing item for removal
		((Item)item).pricingItemConnector.setAction(10);
	}

}
