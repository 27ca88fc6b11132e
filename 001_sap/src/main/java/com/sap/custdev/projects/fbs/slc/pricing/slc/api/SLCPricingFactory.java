package com.sap.custdev.projects.fbs.slc.pricing.slc.api;

import com.sap.custdev.projects.fbs.slc.pricing.spc.impl.SPCPricingImpl;

/**
 * Creates the pricing of a configuration session.
 */
public final class SLCPricingFactory {

	private SLCPricingFactory() {
	}

	/**
	 * Returns a new pricing that reads products with the given data model ("CRM" or "R3").
	 */
	public static SLCPricing newInstance(String dataModel) {
		return new SPCPricingImpl(dataModel);
	}
}
