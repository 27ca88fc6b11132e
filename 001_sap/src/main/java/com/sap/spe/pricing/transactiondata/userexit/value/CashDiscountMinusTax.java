/*
 * Returns the item's cash discount basis minus its tax value as the condition value, e.g. basis
 * 119.00 and tax 19.00 give 100.00. The condition argument is not read.
 */
package com.sap.spe.pricing.transactiondata.userexit.value;

import com.sap.spe.pricing.transactiondata.userexit.IPricingConditionUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IPricingItemUserExit;
import com.sap.spe.pricing.transactiondata.userexit.ValueFormulaAdapter;

import java.io.Serializable;
import java.math.BigDecimal;

public class CashDiscountMinusTax extends ValueFormulaAdapter
	implements Serializable
{
	private static final long serialVersionUID = 2843626270708268199L;

	@Override
	public BigDecimal overwriteConditionValue(IPricingItemUserExit pricingItem, IPricingConditionUserExit pricingCondition) {
		return (pricingItem.getCashDiscountBasis().getValue()).subtract(pricingItem.getTaxValueAsBigDecimal());
    }
}
