/*
 * For conditions of class 'A', returns the condition value minus the item's net value and tax
 * value, e.g. condition 150, net 100 and tax 19 give 31. Every other class returns null.
 */
package com.sap.spe.pricing.transactiondata.userexit.value;

import com.sap.spe.pricing.transactiondata.userexit.IPricingConditionUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IPricingItemUserExit;
import com.sap.spe.pricing.transactiondata.userexit.ValueFormulaAdapter;

import java.io.Serializable;
import java.math.BigDecimal;

public class InitialPrice extends ValueFormulaAdapter
	implements Serializable
{
	private static final long serialVersionUID = 8888190667623435060L;

	@Override
	public BigDecimal overwriteConditionValue(IPricingItemUserExit pricingItem, IPricingConditionUserExit pricingCondition) {
        // The class is compared as a char, so only an exact 'A' takes this branch.
        if(pricingCondition.getConditionClass() == 'A') {
            BigDecimal condValue = pricingCondition.getConditionValue().getValue();
            BigDecimal netValue = pricingItem.getNetValueAsBigDecimal();
            BigDecimal taxValue = pricingItem.getTaxValueAsBigDecimal();
            return condValue.subtract(netValue).subtract(taxValue);
        }
        return null;
    }
}
