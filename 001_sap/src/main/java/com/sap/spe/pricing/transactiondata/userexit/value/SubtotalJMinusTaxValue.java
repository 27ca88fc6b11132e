/*
 * Returns subtotal 'J' minus the item's tax value as the condition value, e.g. 238.00 minus 38.00
 * gives 200.00. The condition argument is not read.
 */
package com.sap.spe.pricing.transactiondata.userexit.value;

import com.sap.spe.pricing.transactiondata.userexit.IPricingConditionUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IPricingItemUserExit;
import com.sap.spe.pricing.transactiondata.userexit.ValueFormulaAdapter;

import java.io.Serializable;
import java.math.BigDecimal;

public class SubtotalJMinusTaxValue extends ValueFormulaAdapter
	implements Serializable
{
	private static final long serialVersionUID = 807750001035037165L;

	@Override
	public BigDecimal overwriteConditionValue(IPricingItemUserExit pricingItem, IPricingConditionUserExit pricingCondition) {
        return pricingItem.getSubtotalAsBigDecimal('J').subtract(pricingItem.getTaxValueAsBigDecimal());
    }
}
