package com.sap.spe.pricing.transactiondata.userexit;

import com.sap.spe.condmgnt.customizing.userexit.IFormula;

/**
 * Called after the conditions of an item have been calculated.
 */
public interface IPricingItemCalculateEndFormula extends IFormula {

    void calculationEnd(IPricingDocumentUserExit pricingDocument, IPricingItemUserExit pricingItem);
}
