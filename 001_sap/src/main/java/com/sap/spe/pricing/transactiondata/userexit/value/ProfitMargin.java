/*
 * Returns net value minus subtotal 'B' as the condition value, e.g. net 200 and subtotal 150 give
 * 50. A subtotal above the net value gives a negative result, which is returned as is.
 */
package com.sap.spe.pricing.transactiondata.userexit.value;

import com.sap.spe.pricing.transactiondata.userexit.IPricingConditionUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IPricingItemUserExit;
import com.sap.spe.pricing.transactiondata.userexit.ValueFormulaAdapter;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProfitMargin extends ValueFormulaAdapter
	implements Serializable
{
	private static final long serialVersionUID = -1012246232953085945L;

	@Override
	public BigDecimal overwriteConditionValue(IPricingItemUserExit pricingItem, IPricingConditionUserExit pricingCondition) {
        return pricingItem.getNetValueAsBigDecimal().subtract(pricingItem.getSubtotalAsBigDecimal('B'));
    }
}
