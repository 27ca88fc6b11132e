package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * The context in which the items of a configuration are priced: the pricing document, the item and
 * the logical system.
 */
public interface IPricingContext extends Serializable {

	public IDocument getDocumentContext();

	public void setDocumentContext(IDocument documentContext);

	public IItemInfo getItemContext();

	public void setItemContext(IItemInfo itemContext);

	public String getSystemLogSys();

	public void setSystemLogSys(String systemLogSys);

}
