package com.sap.spe.pricing.transactiondata.userexit.groupkey;

import com.sap.spe.pricing.transactiondata.userexit.GroupKeyFormulaAdapter;
import com.sap.spe.pricing.transactiondata.userexit.IGroupConditionUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IPricingConditionUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IPricingDocumentUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IPricingItemUserExit;

import java.io.Serializable;

/**
 * Used as an example of rule formula. When a pricing activity is performed, group
 * keys are assigned to each item of the pricing document. The group key value is
 * assigned to formula 001, which groups the complete document into one group.
 *
 */
public class TotalDocument extends GroupKeyFormulaAdapter implements Serializable {

	/**
	 * Changing this value stops instances serialized with the current one from being deserialized.
	 */
	private final static long serialVersionUID = -5433162137009348347L;

	/**
	 * Calculates the group key using the document, item, condition, and group condition.
	 *
	 * @param pricingDocument the pricing document to calculate the group key
	 * @param pricingItem the item of the pricing document to calculate the group key
	 * @param pricingCondition the pricing condition to calculate the group key
	 * @param groupCondition the group condition to calculate the group key
	 * @return	the calculated group key
	 * @see IGroupConditionUserExit
	 */
	@Override
	public String setGroupKey(IPricingDocumentUserExit pricingDocument,
							  IPricingItemUserExit pricingItem,
							  IPricingConditionUserExit pricingCondition,
							  IGroupConditionUserExit groupCondition) {

		// Every item gets the same constant key and none of the arguments are read, so the whole
		// document forms a single group. The key never matches a ProductPricingGroup key, which
		// starts with "003".
		return "001";
	}

}
