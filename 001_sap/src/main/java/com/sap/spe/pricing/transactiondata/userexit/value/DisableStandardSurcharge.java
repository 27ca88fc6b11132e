/*
 * When the current condition's value is nonzero, finds the first variant condition with purpose
 * "5003" and the same variant condition key among the item's conditions, and marks it inactive
 * with 'A'. It returns null on every path, so it acts only through that flag.
 */
package com.sap.spe.pricing.transactiondata.userexit.value;

import com.sap.spe.pricing.transactiondata.userexit.IPricingConditionUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IPricingItemUserExit;
import com.sap.spe.pricing.transactiondata.userexit.ValueFormulaAdapter;

import java.math.BigDecimal;

public class DisableStandardSurcharge extends ValueFormulaAdapter {

	@Override
	public BigDecimal overwriteConditionValue(IPricingItemUserExit pricingItem,
			IPricingConditionUserExit pricingCondition) {

		// A zero-valued condition leaves the surcharge active. The check ignores scale,
		// so 0.00 also counts as zero here.
		if (pricingCondition.getConditionValue().getValue().signum() == 0) {
			return null;
		}

		IPricingConditionUserExit[] conditions = pricingItem.getUserExitConditions();

		for (int i = 0; i < conditions.length; i++) {
			// Only the first match is switched off, so later conditions with the same key stay
			// active. Non-variant conditions are skipped before their purpose is read.
			if (conditions[i].isVariantCondition()
					&& conditions[i].getPurpose().equals("5003")
					&& conditions[i].getVariantConditionKey().equals(pricingCondition.getVariantConditionKey())) {
				conditions[i].setInactive('A');
				return null;
			}
		}

		return null;
	}
}
