/*
 * Keeps the pricing document, the item and a logical-system string as plain mutable fields behind
 * IPricingContext; setters store the given references unchanged. Because the class is Serializable
 * with non-transient fields, serializing a context fails unless its document and item objects are
 * serializable as well.
 */
package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * The pricing context of a configuration as handed to the clients of the session.
 */
public class PricingContext implements IPricingContext, Serializable {

	private static final long serialVersionUID = 1L;

	private IDocument documentContext;

	private IItemInfo itemContext;

	private String systemLogSys;

	@Override
	public IDocument getDocumentContext() {
		return documentContext;
	}

	@Override
	public void setDocumentContext(IDocument documentContext) {
		this.documentContext = documentContext;
	}

	@Override
	public IItemInfo getItemContext() {
		return itemContext;
	}

	@Override
	public void setItemContext(IItemInfo itemContext) {
		this.itemContext = itemContext;
	}

	@Override
	public String getSystemLogSys() {
		return systemLogSys;
	}

	@Override
	public void setSystemLogSys(String systemLogSys) {
		this.systemLogSys = systemLogSys;
	}

	@Override
	public String toString() {
		// The nested document and item print through their own toString, and a null field prints
		// as null.
		return "PricingContext [documentContext=" + documentContext + ", itemContext=" + itemContext
				+ ", systemLogSys=" + systemLogSys + "]";
	}

}
