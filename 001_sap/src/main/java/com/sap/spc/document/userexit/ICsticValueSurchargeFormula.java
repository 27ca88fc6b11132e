package com.sap.spc.document.userexit;

import com.sap.spe.condmgnt.customizing.userexit.IFormula;
import com.sap.spe.pricing.transactiondata.IPricingCondition;

/**
 * User exit that determines the surcharges of characteristic values: the pricing condition rate
 * of each variant key of a configured item.
 */
public interface ICsticValueSurchargeFormula extends IFormula {

	/**
	 * Determines the pricing condition rates of the variant keys and hands them to the access.
	 * 
	 * @param oneToOneKeyConnection access receiving the determined condition rates
	 * @param variantKeys variant keys a rate has to be provided for
	 * @param variantPricingConditions variant pricing conditions of the item
	 */
	void determinePricingConditionRates(ICsticValueSurchargeUserExitAccess oneToOneKeyConnection,
			String[] variantKeys, IPricingCondition[] variantPricingConditions);
}
