package com.sap.custdev.projects.fbs.slc.pricing.ip.userexit.api;

import com.sap.sce.front.base.Instance;

/**
 * User exit that determines the pricing context of the item of an instance in interactive pricing.
 */
public interface IInteractivePricingDetermineItemContextUserExit {

	/**
	 * Returns the context of the item to be created for the instance.
	 */
	InteractivePricingUserExitItemContext determineItemAttributes(Instance instance)
			throws InteractivePricingUserExitException;
}
