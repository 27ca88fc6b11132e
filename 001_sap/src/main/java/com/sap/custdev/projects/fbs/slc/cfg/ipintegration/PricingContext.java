package com.sap.custdev.projects.fbs.slc.cfg.ipintegration;

import com.sap.custdev.projects.fbs.slc.pricing.slc.bean.SLCDocumentDataBean;
import com.sap.custdev.projects.fbs.slc.pricing.slc.bean.SLCItemDataBean;

import java.io.Serializable;

/**
 * The context in which the interactive pricing of a configuration happens: the pricing document,
 * the item of the root instance and the logical system.
 */
public class PricingContext implements Serializable {

	private static final long serialVersionUID = 1L;

	private final SLCDocumentDataBean documentContext;

	private final SLCItemDataBean itemContext;

	private final String logicalSystem;

	public PricingContext(SLCDocumentDataBean documentContext, SLCItemDataBean itemContext, String logicalSystem) {
		this.documentContext = documentContext;
		this.itemContext = itemContext;
		this.logicalSystem = logicalSystem;
	}

	public SLCDocumentDataBean getDocumentContext() {
		return documentContext;
	}

	public SLCItemDataBean getItemContext() {
		return itemContext;
	}

	public String getLogicalSystem() {
		return logicalSystem;
	}

	@Override
	public String toString() {
		return "PricingContext [documentContext=" + documentContext + ", itemContext=" + itemContext
				+ ", logicalSystem=" + logicalSystem + "]";
	}

}
