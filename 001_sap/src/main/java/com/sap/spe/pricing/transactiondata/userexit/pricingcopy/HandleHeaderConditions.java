package com.sap.spe.pricing.transactiondata.userexit.pricingcopy;

import com.sap.spe.conversion.IQuantityValue;
import com.sap.spe.pricing.customizing.ICopyType;
import com.sap.spe.pricing.customizing.IPricingType;
import com.sap.spe.pricing.customizing.PricingCustomizingConstants;
import com.sap.spe.pricing.transactiondata.userexit.IPricingConditionUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IPricingDocumentUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IPricingItemUserExit;
import com.sap.spe.pricing.transactiondata.userexit.PricingCopyFormulaAdapter;

import java.io.Serializable;

/**
 *	Implements the requirements for the processing of header conditions.
 */
public class HandleHeaderConditions extends PricingCopyFormulaAdapter implements Serializable {

	private final static long serialVersionUID = 4483725661376306750L;

    /**
     * Performs the processing for header conditions.
     *
     * @param pricingDocument the target document of the current sales or billing 
     *                        document
     * @param pricingItem the item of the pricing document
     * @param pricingCondition the pricing condition
     * @param pricingType the pricing type
     * @param copyType the copy type
     * @param sourceSalesQuantity the quantity in the source document
     */
	@Override
	public void pricingCopy(IPricingDocumentUserExit pricingDocument,
							IPricingItemUserExit pricingItem,
							IPricingConditionUserExit pricingCondition,
							IPricingType pricingType,
							ICopyType copyType,
							IQuantityValue sourceSalesQuantity) {

		// Only conditions with calculation type 'B', or whose control is fixed value, cost or
		// billed, can lose the group indicator.
		if (pricingCondition.getCalculationType() == 'B'
			|| PricingCustomizingConstants.Control.isFixedValueOrCostOrBilled(pricingCondition.getConditionControl())) {
			// Origin is tested here before it is rewritten below. Moving the 'D' to 'G' change
			// above this block would skip this branch for conditions with origin 'D'.
			if (pricingCondition.getOrigin() == 'D'
				|| pricingCondition.getConditionControl() == 'D') {
				pricingCondition.setGroupConditionIndicator(false);
				// A control that is fixed due to cost or a billed item keeps its value; any other
				// control becomes 'E'.
				if (!PricingCustomizingConstants.Control.isFixedDueToCostOrBilledItem(pricingCondition.getConditionControl())) {
					pricingCondition.setConditionControl('E');
				}
			}
		}

		// This applies to every condition, whether or not the block above ran.
		if (pricingCondition.getOrigin() == 'D') {
			pricingCondition.setOrigin('G');
		}

	}

}
