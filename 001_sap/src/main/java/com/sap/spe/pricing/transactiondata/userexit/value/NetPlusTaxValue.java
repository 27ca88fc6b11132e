/*
 * Returns the item's net value plus its tax value as the condition value, e.g. net 100.00 and tax
 * 19.00 give 119.00. The condition argument is not read.
 */
package com.sap.spe.pricing.transactiondata.userexit.value;

import com.sap.spe.pricing.transactiondata.userexit.IPricingConditionUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IPricingItemUserExit;
import com.sap.spe.pricing.transactiondata.userexit.ValueFormulaAdapter;

import java.io.Serializable;
import java.math.BigDecimal;

public class NetPlusTaxValue extends ValueFormulaAdapter
	implements Serializable
{
	private static final long serialVersionUID = 6283084668343340745L;

	@Override
    public BigDecimal overwriteConditionValue(IPricingItemUserExit pricingItem, IPricingConditionUserExit pricingCondition) {
        return pricingItem.getNetValueAsBigDecimal().add(pricingItem.getTaxValueAsBigDecimal());
    }
}
