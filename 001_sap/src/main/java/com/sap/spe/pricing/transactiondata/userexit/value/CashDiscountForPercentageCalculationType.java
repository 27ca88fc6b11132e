/*
 * Keeps a running net price on the item under the key NETPRICE_FOR_ROUNDING. Each active condition
 * with calculation type 'A' or 'U' adds its percentage rate to that price and stores the result,
 * so each call starts from what the previous call on the same item left. Any other calculation
 * type switches the condition off instead.
 */
package com.sap.spe.pricing.transactiondata.userexit.value;

import com.sap.spe.pricing.transactiondata.PricingTransactiondataConstants;
import com.sap.spe.pricing.transactiondata.userexit.IPricingConditionUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IPricingItemUserExit;
import com.sap.spe.pricing.transactiondata.userexit.RoundingFormula;
import com.sap.spe.pricing.transactiondata.userexit.ValueFormulaAdapter;

import java.io.Serializable;
import java.math.BigDecimal;

public class CashDiscountForPercentageCalculationType extends ValueFormulaAdapter
		implements RoundingFormula, Serializable {

    private static final long serialVersionUID = 9114574370508247481L;

    /**
     * Overwrites condition value of pricing condition.
     * Default implementation can be overridden by the customer.
     */
    @Override
    public BigDecimal overwriteConditionValue(IPricingItemUserExit pricingItem, IPricingConditionUserExit pricingCondition) {

        // Only a blank inactive flag is processed. Any other flag returns at once and leaves the
        // stored price unchanged.
        if (pricingCondition.getInactive() != ' ')
            return null;

        // The stored object is cast directly, so a value of another type under this key throws
        // ClassCastException.
        BigDecimal netPrice = (BigDecimal)pricingItem.getObjectForUserExits("NETPRICE_FOR_ROUNDING");

        //Fall back to the rate of the last price if no net price for rounding is stored yet
        if( netPrice == null || netPrice.compareTo(PricingTransactiondataConstants.ZERO)== 0)
          netPrice = pricingItem.getUserExitLastPrice().getRate().getValue();
        
        int numOfDecimals = pricingItem.getUserExitDocument().getDocumentCurrencyUnit().getNumberOfDecimals();
        int noOfDecimals =  numOfDecimals +2; // (#numOfDecimals documentcurrency + 2 decimals => e.g. EUR = 4 decimals; JPY = 2 decimals)

        // Worked case for 'A': price 10.00 with rate -3 gives -0.03000, then 10.00 + 10.00 ×
        // -0.03000 = 9.7, which is scaled to 9.7000 for a two-decimal currency. ROUND_UNNECESSARY
        // throws ArithmeticException when rate/100 needs more than five decimals, e.g. rate
        // 1.234567.
        if('A' == pricingCondition.getCalculationType()) {
			netPrice = netPrice.add(netPrice.multiply(pricingCondition.getConditionRate().getValue().divide(
					PricingTransactiondataConstants.HUNDRED, 5, BigDecimal.ROUND_UNNECESSARY)));
			netPrice = netPrice.setScale(noOfDecimals,BigDecimal.ROUND_HALF_UP);
        } else if ('U' == pricingCondition.getCalculationType()) {
			// 'U' differs only in allowing nine decimals for the rate divided by a hundred.
			netPrice = netPrice.add(netPrice.multiply(pricingCondition.getConditionRate().getValue().divide(
					PricingTransactiondataConstants.HUNDRED, 9, BigDecimal.ROUND_UNNECESSARY)));
			netPrice = netPrice.setScale(noOfDecimals,BigDecimal.ROUND_HALF_UP);
        }
        else {
        	// Any other calculation type deactivates the condition and keeps the stored price as
        	// it was.
        	pricingCondition.setInactive('X');
        	return null;
        }

        // The next call on this item reads this price instead of falling back to the last price.
        pricingItem.setObjectForUserExits("NETPRICE_FOR_ROUNDING", netPrice);
        return null;
    }
}
