package com.sap.spe.pricing.transactiondata.userexit;

import com.sap.spe.condmgnt.customizing.userexit.IFormula;

/**
 * Called before the conditions of an item are calculated.
 */
public interface IPricingItemCalculateBeginFormula extends IFormula {

    void calculationBegin(IPricingDocumentUserExit pricingDocument, IPricingItemUserExit pricingItem);
}
