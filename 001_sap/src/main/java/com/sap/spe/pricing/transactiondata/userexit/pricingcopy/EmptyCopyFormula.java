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
 *
 * PricingCopyFormulaAdapter that doesn't do any processing.
 *
 */
public class EmptyCopyFormula extends PricingCopyFormulaAdapter implements Serializable {

    /**
     * Changing this value stops instances serialized with the current one from being deserialized.
     * The class holds no state and pricingCopy changes nothing, so the copied condition keeps its
     * control, value and base exactly as received.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Doesn't perform any processing for PricingCopy.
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
        // do nothing
    }

}
