package com.sap.spe.pricing.transactiondata.userexit;

import com.sap.spe.condmgnt.customizing.userexit.IFormula;
import com.sap.spe.conversion.IQuantityValue;
import com.sap.spe.pricing.customizing.ICopyType;
import com.sap.spe.pricing.customizing.IPricingType;

/**
 * Pricing copy formula: adapts a condition that is copied from a source document.
 */
public interface IPricingCopyFormula extends IFormula {

    /**
     * @param sourceSalesQuantity the quantity of the item in the source document
     */
    void pricingCopy(IPricingDocumentUserExit pricingDocument, IPricingItemUserExit pricingItem,
                     IPricingConditionUserExit pricingCondition, IPricingType pricingType,
                     ICopyType copyType, IQuantityValue sourceSalesQuantity);
}
