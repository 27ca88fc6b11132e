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
 *	Implements the requirements for the Fix condition.
 *  The condition rate is taken over from the source document and
 *  is not available for manual changes in the destination document.
 *
 */
public class Fix extends PricingCopyFormulaAdapter implements Serializable {

	private final static long serialVersionUID = 2499734466663625239L;

    /**
     * Performs the processing for the fix condition on copy.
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

		// Only control 'A' is replaced by 'D'. Every other control, including one already set by
		// another copy formula, is left unchanged. A second call has no further effect, since 'D'
		// no longer matches. No other field of the condition, such as value or base, is touched.
		if (pricingCondition.getConditionControl() == 'A') {
			pricingCondition.setConditionControl('D');
		}

	}

}
