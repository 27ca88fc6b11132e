package com.sap.spe.pricing.transactiondata.userexit;

import com.sap.spe.condmgnt.customizing.userexit.IFormula;

/**
 * Called when a pricing document has been created.
 */
public interface IPricingDocumentInitFormula extends IFormula {

    void init(IPricingDocumentUserExit pricingDocument);
}
