package com.sap.spe.pricing.transactiondata.userexit;

/**
 * Adapter for group key formulas: by default all items get the same, empty group key.
 */
public class GroupKeyFormulaAdapter implements IGroupKeyFormula {

    /**
     * Default implementation can be overridden by the customer.
     *
     * @return the empty key
     */
    public String setGroupKey(IPricingDocumentUserExit pricingDocument, IPricingItemUserExit pricingItem,
                              IPricingConditionUserExit pricingCondition, IGroupConditionUserExit groupCondition) {
        return "";
    }
}
