/*
 * Returns subtotal '3' minus subtotal 'B' as the condition value, like ProfitMargin but with
 * subtotal '3' in place of the net value. For example, 180 minus 150 gives 30, and a larger 'B'
 * gives a negative value.
 */
package com.sap.spe.pricing.transactiondata.userexit.value;

import com.sap.spe.pricing.transactiondata.userexit.IPricingConditionUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IPricingItemUserExit;
import com.sap.spe.pricing.transactiondata.userexit.ValueFormulaAdapter;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProfitMarginWithRebate extends ValueFormulaAdapter
	implements Serializable
{
	private static final long serialVersionUID = -4048411102068799314L;

	@Override
	public BigDecimal overwriteConditionValue(IPricingItemUserExit pricingItem, IPricingConditionUserExit pricingCondition)
	{
        return pricingItem.getSubtotalAsBigDecimal('3').subtract(
        		pricingItem.getSubtotalAsBigDecimal('B'));
    }
}
