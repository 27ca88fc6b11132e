package com.sap.spe.pricing.transactiondata.userexit.pricingcopy;

import com.sap.spe.conversion.IQuantityValue;
import com.sap.spe.pricing.customizing.ICopyType;
import com.sap.spe.pricing.customizing.IPricingType;
import com.sap.spe.pricing.customizing.PricingCustomizingConstants;
import com.sap.spe.pricing.transactiondata.PricingTransactiondataConstants;
import com.sap.spe.pricing.transactiondata.userexit.IPricingConditionUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IPricingDocumentUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IPricingItemUserExit;
import com.sap.spe.pricing.transactiondata.userexit.PricingCopyFormulaAdapter;

import java.io.Serializable;

/**
 *	Implements the requirements for taking over the Fix and Invert Value condition.
 *  The condition value is inverted in the destination document
 *  and fixed so that manual changes are not possible afterwards.
 */
public class FixAndInvertValue extends PricingCopyFormulaAdapter implements Serializable {

	private final static long serialVersionUID = 7037517111311403018L;

    /**
     * Performs the processing for the fix and invert value condition on copy.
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

		// The control is set to 'E' unconditionally, overwriting whatever control the condition
		// had.
		pricingCondition.setConditionControl('E');
		// The value is always negated, so 25.00 becomes -25.00 and -4.50 becomes 4.50. Calling
		// this twice on the same condition restores the original sign.
		pricingCondition.setConditionValue(pricingCondition.getConditionValue().getValue().multiply(PricingTransactiondataConstants.MINUS_ONE));

		// The base is negated only for fixed-amount or percentage calculation types. For all other
		// types the base keeps its sign while the value flips.
		if (PricingCustomizingConstants.CalculationType.isFixedAmountOrPercentage(pricingCondition.getCalculationType())) {
			pricingCondition.setConditionBaseValue(pricingCondition.getConditionBase().getValue().multiply(PricingTransactiondataConstants.MINUS_ONE));
		}

	}

}
