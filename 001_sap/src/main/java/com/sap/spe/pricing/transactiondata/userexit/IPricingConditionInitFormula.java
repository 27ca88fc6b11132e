package com.sap.spe.pricing.transactiondata.userexit;

import com.sap.spe.condmgnt.customizing.userexit.IFormula;

/**
 * Called when a pricing condition has been created, to change its initial data.
 */
public interface IPricingConditionInitFormula extends IFormula {

    void init(IPricingDocumentUserExit pricingDocument, IPricingItemUserExit pricingItem,
              IPricingConditionUserExit pricingCondition);
}
