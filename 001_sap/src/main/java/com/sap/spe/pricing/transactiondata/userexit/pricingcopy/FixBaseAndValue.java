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
 *	Implements the requirements for taking over the Fix Base and Value condition.
 */
public class FixBaseAndValue extends PricingCopyFormulaAdapter implements Serializable {

	private final static long serialVersionUID = -6677162549616187901L;

    /**
     * Performs the processing for the fix base and value condition on copy.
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

		// This sets control 'E' unconditionally, replacing any earlier control such as the 'D' set
		// by Fix. Unlike FixAndInvertValue, the value and base keep their sign. Unlike Fix, the
		// current control is not checked first.
		pricingCondition.setConditionControl('E');
	}

}
