package com.sap.spe.pricing.transactiondata.userexit.groupkey;

import com.sap.spe.pricing.transactiondata.userexit.GroupKeyFormulaAdapter;
import com.sap.spe.pricing.transactiondata.userexit.IGroupConditionUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IPricingConditionUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IPricingDocumentUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IPricingItemUserExit;

import java.io.Serializable;

/**
 * This class is used as an example of rule formula. When a pricing activity is performed, 
 * group keys are assigned to each item of the pricing document. The group key value is assigned 
 * to formula 003, which groups the items by product pricing group.
 * The group key value consists of the formula number in the first three characters,
 * followed by the product pricing group of the item, if there is one.
 *
 */
public class ProductPricingGroup extends GroupKeyFormulaAdapter implements Serializable {

	private final static long serialVersionUID = 8741617540178448465L;

	/**
	 * Calculates the group key using the document, item, condition, and group condition.
	 *
	 * @param pricingDocument the pricing document to calculate the group key
	 * @param pricingItem the item of the pricing document whose product pricing group is used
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

		// The key always starts with this formula number, so its keys stay apart from
		// TotalDocument's "001".
		String varkey = "003";
		// Only the item is read; the document, condition and group condition do not affect the
		// key.
		String matgr = pricingItem.getAttributeValue("PRODUCT_PRICING_GROUP");

		// A null group leaves the key at "003", so all items without a group fall into one group.
		// An empty string gives the same key. For example, group "A1" yields "003A1".
		if (matgr != null) {
			varkey += matgr;
		}
		return varkey;
	}

}
