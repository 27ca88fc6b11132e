/*
 * Returns subtotal 'D' minus subtotal 'E' as the condition value, but only while 'D' is nonzero. A
 * zero 'D' returns the ZERO constant without reading 'E'.
 */
package com.sap.spe.pricing.transactiondata.userexit.value;

import com.sap.spe.pricing.transactiondata.PricingTransactiondataConstants;
import com.sap.spe.pricing.transactiondata.userexit.IPricingConditionUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IPricingItemUserExit;
import com.sap.spe.pricing.transactiondata.userexit.ValueFormulaAdapter;

import java.io.Serializable;
import java.math.BigDecimal;

public class SubtotalDMinusE extends ValueFormulaAdapter
	implements Serializable
{
	private static final long serialVersionUID = -2489679773080486160L;

	@Override
	public BigDecimal overwriteConditionValue(IPricingItemUserExit pricingItem, IPricingConditionUserExit pricingCondition) {
        BigDecimal xworkd = pricingItem.getSubtotalAsBigDecimal('D');
        // compareTo ignores scale, so 0.00 counts as zero. For example, D 80 and E 30 give 50,
        // while D 0 and E 30 give zero rather than -30.
        if(xworkd.compareTo(PricingTransactiondataConstants.ZERO)!= 0)
            return xworkd.subtract(pricingItem.getSubtotalAsBigDecimal('E'));
        else
            return PricingTransactiondataConstants.ZERO;
    }
}
