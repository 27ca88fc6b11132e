/*
 * Copies the condition's rate and value into the item's last price and returns null.
 * CashDiscountForPercentageCalculationType falls back to that last price's rate when no price is
 * stored under NETPRICE_FOR_ROUNDING, so running this first makes that fallback start from this
 * condition's rate.
 */
package com.sap.spe.pricing.transactiondata.userexit.value;

import com.sap.spe.pricing.transactiondata.userexit.IPricingConditionUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IPricingItemUserExit;
import com.sap.spe.pricing.transactiondata.userexit.ValueFormulaAdapter;

import java.io.Serializable;
import java.math.BigDecimal;

public class RoundingNote80183Formula906 extends ValueFormulaAdapter
	implements Serializable
{
	private static final long serialVersionUID = 5582525004226421626L;

    @Override
    public BigDecimal overwriteConditionValue(IPricingItemUserExit pricingItem, IPricingConditionUserExit pricingCondition) {
		pricingItem.getUserExitLastPrice().setRate(pricingCondition.getConditionRate());
		pricingItem.getUserExitLastPrice().setValue(pricingCondition.getConditionValue());
		return null;
    }
}
