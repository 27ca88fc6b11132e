package com.sap.custdev.projects.fbs.slc.pricing.ip.api;

import com.sap.custdev.projects.fbs.slc.pricing.ip.impl.InteractivePricingMgrImpl;
import com.sap.custdev.projects.fbs.slc.pricing.slc.api.ISLCItem;
import com.sap.custdev.projects.fbs.slc.pricing.slc.api.SLCPricing;
import com.sap.custdev.projects.fbs.slc.pricing.spc.api.SPCPricingException;

/**
 * Creates the interactive pricing manager of a configuration.
 */
public final class InteractivePricingMgrFactory {

	private InteractivePricingMgrFactory() {
	}

	/**
	 * Returns a new manager for the item of the root instance, working on the given pricing.
	 */
	public static InteractivePricingMgr newInstance(ISLCItem rootItem, SLCPricing pricing) throws SPCPricingException {
		return new InteractivePricingMgrImpl(rootItem, pricing);
	}
}
