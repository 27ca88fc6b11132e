package com.sap.custdev.projects.fbs.slc.pricing.ip.userexit.api;

/**
 * A variant condition a user exit gives an item: its key, factor and description.
 */
public interface InteractivePricingUserExitVariantCondition {

	String getKey();

	double getFactor();

	String getDescription();
}
