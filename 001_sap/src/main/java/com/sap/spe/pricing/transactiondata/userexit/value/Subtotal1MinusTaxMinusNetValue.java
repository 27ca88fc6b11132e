/*
 * Returns subtotal '1' minus tax value minus net value, e.g. 150 − 19 − 100 = 31. This is the
 * arithmetic of InitialPrice, but with subtotal '1' in place of the condition value and without
 * its class check.
 */
package com.sap.spe.pricing.transactiondata.userexit.value;

import com.sap.spe.pricing.transactiondata.userexit.IPricingConditionUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IPricingItemUserExit;
import com.sap.spe.pricing.transactiondata.userexit.ValueFormulaAdapter;

import java.io.Serializable;
import java.math.BigDecimal;

public class Subtotal1MinusTaxMinusNetValue extends ValueFormulaAdapter
	implements Serializable
{
	private static final long serialVersionUID = 658343135852572488L;

	@Override
	public BigDecimal overwriteConditionValue(IPricingItemUserExit pricingItem, IPricingConditionUserExit pricingCondition) {
        return pricingItem.getSubtotalAsBigDecimal('1').
				subtract(pricingItem.getTaxValueAsBigDecimal()).
				subtract(pricingItem.getNetValueAsBigDecimal());
	}
}
