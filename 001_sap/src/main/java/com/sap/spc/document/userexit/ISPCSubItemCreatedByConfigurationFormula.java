package com.sap.spc.document.userexit;

import com.sap.sce.front.base.Instance;
import com.sap.spc.document.impl.SPCItemUserExitAccess;
import com.sap.spe.condmgnt.customizing.userexit.IFormula;

/**
 * User exit that decides whether a sub item created for a part of a configuration is relevant
 * for pricing.
 */
public interface ISPCSubItemCreatedByConfigurationFormula extends IFormula {

	/**
	 * @param subItem the new sub item
	 * @param partInstance the part instance the sub item was created for
	 * @return true if the sub item is relevant for pricing
	 */
	boolean isRelevantForPricing(SPCItemUserExitAccess subItem, Instance partInstance);
}
