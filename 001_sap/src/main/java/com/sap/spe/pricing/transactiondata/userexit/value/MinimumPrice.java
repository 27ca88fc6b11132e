/*
 * Enforces a floor price. A normal item whose net value already reaches the condition value, or a
 * return whose condition value exceeds the net value, gets the condition set inactive with 'X' and
 * zero returned. Otherwise a class 'A' condition that is still active returns the gap up to the
 * condition value.
 */
package com.sap.spe.pricing.transactiondata.userexit.value;

import com.sap.spe.pricing.transactiondata.PricingTransactiondataConstants;
import com.sap.spe.pricing.transactiondata.userexit.IPricingConditionUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IPricingItemUserExit;
import com.sap.spe.pricing.transactiondata.userexit.ValueFormulaAdapter;

import java.io.Serializable;
import java.math.BigDecimal;

public class MinimumPrice extends ValueFormulaAdapter
	implements Serializable
{
	private static final long serialVersionUID = -8388049159598687758L;

	@Override
	public BigDecimal overwriteConditionValue(IPricingItemUserExit pricingItem, IPricingConditionUserExit pricingCondition) {
		BigDecimal condValue = pricingCondition.getConditionValue().getValue();
		BigDecimal netValue = pricingItem.getNetValueAsBigDecimal();
        if(pricingItem.isReturn()) {
        	if (condValue.compareTo(netValue) > 0) {
        		pricingCondition.setInactive('X');
        		return PricingTransactiondataConstants.ZERO;
        	}
        }
        else {
        	// A tie deactivates here: minimum 100 against net 100 needs no surcharge. Minimum 100
        	// against net 80 falls through and, for an active class 'A' condition, returns 20.
        	if (condValue.compareTo(netValue) <= 0) {
        		pricingCondition.setInactive('X');
        		return PricingTransactiondataConstants.ZERO;
        	}
        }
        if(pricingCondition.getConditionClass() == 'A'
            && pricingCondition.getInactive() == ' ')
            return condValue.subtract(netValue);
        return null;
    }
}
