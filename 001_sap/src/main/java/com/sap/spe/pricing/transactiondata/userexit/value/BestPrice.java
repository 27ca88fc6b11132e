/*
 * Compares the condition value with the item's net value and, when the net value is already at
 * least as good, marks the condition inactive with 'X' and returns zero. In every other case it
 * returns null.
 */
package com.sap.spe.pricing.transactiondata.userexit.value;

import com.sap.spe.pricing.transactiondata.PricingTransactiondataConstants;
import com.sap.spe.pricing.transactiondata.userexit.IPricingConditionUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IPricingItemUserExit;
import com.sap.spe.pricing.transactiondata.userexit.ValueFormulaAdapter;

import java.io.Serializable;
import java.math.BigDecimal;

public class BestPrice extends ValueFormulaAdapter implements Serializable {

    private static final long serialVersionUID = -3745047239980418787L;

    /**
     * Deactivates the condition if the net value is already the better price
     * (lower for normal items, higher for returns).
     */
    @Override
    public BigDecimal overwriteConditionValue(IPricingItemUserExit pricingItem, IPricingConditionUserExit pricingCondition) {
        BigDecimal condValue = pricingCondition.getConditionValue().getValue();
        BigDecimal netValue = pricingItem.getNetValueAsBigDecimal();
        if(pricingItem.isReturn()) {
        	// For returns a tie deactivates: net 50 against condition 50 gives compareTo 0. A net
        	// value of zero never deactivates, and because compareTo ignores scale, 0.00 counts as
        	// zero too.
        	if ((condValue.compareTo(netValue) <= 0) && netValue.compareTo(PricingTransactiondataConstants.ZERO) != 0) {
        		pricingCondition.setInactive('X');
        		return PricingTransactiondataConstants.ZERO;
        	}
        }
        else {
        	// For normal items only a strictly higher condition value deactivates: condition 120
        	// against net 100 does, while 100 against 100 keeps the condition active.
        	if ((condValue.compareTo(netValue) > 0) && netValue.compareTo(PricingTransactiondataConstants.ZERO) != 0) {
        		pricingCondition.setInactive('X');
        		return PricingTransactiondataConstants.ZERO;
        	}
        }
		return null;
    }
}
