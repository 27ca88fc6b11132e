/*
 * Returns the item's net value as the condition value, taking whatever net value the item holds
 * when this runs. The condition argument is not read.
 */
package com.sap.spe.pricing.transactiondata.userexit.value;

import com.sap.spe.pricing.transactiondata.userexit.IPricingConditionUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IPricingItemUserExit;
import com.sap.spe.pricing.transactiondata.userexit.ValueFormulaAdapter;

import java.io.Serializable;
import java.math.BigDecimal;

public class NetValue extends ValueFormulaAdapter
	implements Serializable
{
	private static final long serialVersionUID = -2880972335152513370L;

	@Override
	public BigDecimal overwriteConditionValue(IPricingItemUserExit pricingItem, IPricingConditionUserExit pricingCondition) {
        return pricingItem.getNetValueAsBigDecimal();
    }
}
