package com.sap.spc.document.userexit;

import com.sap.spe.pricing.transactiondata.IPricingCondition;

/**
 * Adapter for characteristic value surcharge formulas: by default no rates are determined.
 */
public class CsticValueSurchargeFormulaAdapter implements ICsticValueSurchargeFormula {

	/**
	 * Determines no rates. Default implementation can be overridden by the customer.
	 */
	public void determinePricingConditionRates(ICsticValueSurchargeUserExitAccess oneToOneKeyConnection,
			String[] variantKeys, IPricingCondition[] variantPricingConditions) {
	}
}
