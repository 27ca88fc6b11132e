package com.sap.custdev.projects.fbs.slc.pricing.slc.api;

import com.sap.sce.front.base.Instance;
import com.sap.spc.document.ISPCItem;

import java.util.Hashtable;

/**
 * An item of a document of the session layer. An item of a product configured with a solution
 * knowledge base (an SLC product) is priced from the instance it belongs to instead of from its
 * own configuration.
 */
public interface ISLCItem extends ISPCItem {

	boolean isSLCProduct();

	void setSLCProduct(boolean slcProduct);

	ISLCDocument getSLCDocument();

	ISLCItem[] getSLCSubItems();

	/**
	 * Returns the instance the item belongs to, or null.
	 */
	Instance getInstance();

	/**
	 * Returns the total net prices of the item and its sub items, by item.
	 */
	Hashtable getPrices();
}
