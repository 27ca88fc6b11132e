package com.sap.spe.pricing.transactiondata.userexit.pricingcopy;

import com.sap.spe.conversion.IQuantityValue;
import com.sap.spe.pricing.customizing.ICopyType;
import com.sap.spe.pricing.customizing.IPricingType;
import com.sap.spe.pricing.transactiondata.userexit.IPricingConditionUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IPricingDocumentUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IPricingItemUserExit;
import com.sap.spe.pricing.transactiondata.userexit.PricingCopyFormulaAdapter;

import java.io.Serializable;

/**
 *	Implements the requirements for taking over the Fix Value condition.
 *  The condition rate is taken over in accordance with the chosen copy method 
 *  but is not available for manual changes in the destination document.
 */
public class FixValue extends PricingCopyFormulaAdapter implements Serializable {

	private final static long serialVersionUID = -2763089070135857205L;

    /**
     * Performs the processing for the fix value condition on copy.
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

		// This sets control 'H' regardless of the current control, so it also overwrites a 'D' or
		// 'E' set by other formulas. Value and base are not changed here, and repeated calls give
		// the same result.
		pricingCondition.setConditionControl('H');
	}

}
