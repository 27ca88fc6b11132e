package com.sap.spe.pricing.transactiondata.userexit.value;

import com.sap.spe.pricing.transactiondata.PricingTransactiondataConstants;
import com.sap.spe.pricing.transactiondata.userexit.IGroupConditionUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IPricingConditionUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IPricingDocumentUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IPricingItemUserExit;
import com.sap.spe.pricing.transactiondata.userexit.ValueFormulaAdapter;

import java.io.Serializable;
import java.math.BigDecimal;

public class InvertValue extends ValueFormulaAdapter
	implements Serializable
{
	private static final long serialVersionUID = -4402837013925457305L;

	/**
	 * Overwrites condition value of pricing condition.
	 * Default implementation can be overridden by the customer.
	 */
	@Override
	public BigDecimal overwriteConditionValue(IPricingItemUserExit pricingItem, IPricingConditionUserExit pricingCondition) {
		 // Flips the sign, e.g. 25.00 becomes -25.00. Applying it twice restores the original.
		 return pricingCondition.getConditionValue().getValue().multiply(PricingTransactiondataConstants.MINUS_ONE);
	}

	/**
	 * Overwrites group condition value of group condition
	 * Default implementation can be overridden by the customer.
	 */
	@Override
	public BigDecimal overwriteGroupConditionValue(final IPricingDocumentUserExit item, final IGroupConditionUserExit groupCondition) {
		// Same sign flip, applied to the group condition's value.
		return groupCondition.getConditionValue().getValue().multiply(PricingTransactiondataConstants.MINUS_ONE);
	}
}
