package com.sap.spe.pricing.transactiondata.userexit;

import com.sap.spe.condmgnt.customizing.userexit.IFormula;

/**
 * Group key formula: the conditions of the items with the same group key are cumulated into one
 * group condition.
 */
public interface IGroupKeyFormula extends IFormula {

    /**
     * @return the group key of the condition of the item
     */
    String setGroupKey(IPricingDocumentUserExit pricingDocument, IPricingItemUserExit pricingItem,
                       IPricingConditionUserExit pricingCondition, IGroupConditionUserExit groupCondition);
}
