/*
 * Returns the sum of the item's subtotals '5' and '6' as the condition value, e.g. 40 plus 60
 * gives 100. The condition argument is not read.
 */
package com.sap.spe.pricing.transactiondata.userexit.value;

import com.sap.spe.pricing.transactiondata.userexit.IPricingConditionUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IPricingItemUserExit;
import com.sap.spe.pricing.transactiondata.userexit.ValueFormulaAdapter;

import java.io.Serializable;
import java.math.BigDecimal;

public class Subtotal5PlusSubtotal6 extends ValueFormulaAdapter
	implements Serializable
{
	private static final long serialVersionUID = -1070432558891834094L;

	@Override
	public BigDecimal overwriteConditionValue(IPricingItemUserExit pricingItem, IPricingConditionUserExit pricingCondition) {
        return pricingItem.getSubtotalAsBigDecimal('5').add(pricingItem.getSubtotalAsBigDecimal('6'));
    }
}
