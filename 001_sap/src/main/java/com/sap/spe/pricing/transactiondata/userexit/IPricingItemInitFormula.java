package com.sap.spe.pricing.transactiondata.userexit;

import com.sap.spe.condmgnt.customizing.userexit.IFormula;

/**
 * Called when a pricing item has been created.
 */
public interface IPricingItemInitFormula extends IFormula {

    void init(IPricingDocumentUserExit pricingDocument, IPricingItemUserExit pricingItem);
}
