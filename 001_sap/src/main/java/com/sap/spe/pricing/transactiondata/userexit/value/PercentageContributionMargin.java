/*
 * Rewrites the condition as a percentage of net value. The margin is net value minus subtotal 'B';
 * the condition gets calculation type 'A', a zero base in document currency and no pricing unit,
 * and its rate becomes the margin as a percentage of net value. The margin is returned; if
 * ConversionMissingDataException is thrown, the condition is deactivated and null is returned.
 */
package com.sap.spe.pricing.transactiondata.userexit.value;

import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.pricing.transactiondata.PricingTransactiondataConstants;
import com.sap.spe.pricing.transactiondata.userexit.IPricingConditionUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IPricingItemUserExit;
import com.sap.spe.pricing.transactiondata.userexit.ValueFormulaAdapter;

import java.io.Serializable;
import java.math.BigDecimal;

public class PercentageContributionMargin extends ValueFormulaAdapter
	implements Serializable
{
	private static final long serialVersionUID = -8307107163638240764L;

	@Override
	public BigDecimal overwriteConditionValue(IPricingItemUserExit pricingItem, IPricingConditionUserExit pricingCondition) {
        BigDecimal netValue = pricingItem.getNetValueAsBigDecimal();
        BigDecimal condValue = netValue.subtract(pricingItem.getSubtotalAsBigDecimal('B'));
        // These setters run before the try block, so they stay applied even when setting the rate
        // fails and the condition ends inactive.
        pricingCondition.setCalculationType('A');
        pricingCondition.setPricingUnitValue(null);
        pricingCondition.setConditionBase(PricingTransactiondataConstants.ZERO, pricingItem.getUserExitDocument().getDocumentCurrencyUnit());
        try {
        	// prevent division by zero
	        if (netValue.compareTo(PricingTransactiondataConstants.ZERO)!= 0) {
	            // Worked case: net 200 and subtotal 'B' 150 give margin 50; 50 × 100 / 200 =
	            // 25.000 at three decimals, rounded half up.
	            pricingCondition.setConditionRate(condValue.multiply(PricingTransactiondataConstants.HUNDRED)
	            		.divide(netValue, 3, BigDecimal.ROUND_HALF_UP), "%");
		        } else {
		            // A zero net value sets a 0 % rate instead of dividing, yet the margin, here
		            // minus subtotal 'B', is still returned.
		            pricingCondition.setConditionRate(PricingTransactiondataConstants.ZERO, 
		            		"%");
		        }
            return condValue;
        }
        catch(ConversionMissingDataException ex) {
            pricingCondition.setInactive('X');
        }
        return null;
    }
}
