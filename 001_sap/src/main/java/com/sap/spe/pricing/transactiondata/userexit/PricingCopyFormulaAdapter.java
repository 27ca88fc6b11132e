package com.sap.spe.pricing.transactiondata.userexit;

import com.sap.spe.conversion.IQuantityValue;
import com.sap.spe.pricing.customizing.ICopyType;
import com.sap.spe.pricing.customizing.IPricingType;

/**
 * Adapter for pricing copy formulas: by default the copied condition is not changed.
 */
public class PricingCopyFormulaAdapter implements IPricingCopyFormula {

    /**
     * Leaves the condition as it is. Default implementation can be overridden by the customer.
     */
    public void pricingCopy(IPricingDocumentUserExit pricingDocument, IPricingItemUserExit pricingItem,
                            IPricingConditionUserExit pricingCondition, IPricingType pricingType,
                            ICopyType copyType, IQuantityValue sourceSalesQuantity) {
    }
}
