package com.sap.spe.pricing.transactiondata.userexit;

import java.math.BigDecimal;

/**
 * Adapter for condition value formulas: by default the values are kept.
 */
public class ValueFormulaAdapter implements IValueFormula {

    /**
     * Keeps the condition value. Default implementation can be overridden by the customer.
     *
     * @return null
     */
    public BigDecimal overwriteConditionValue(IPricingItemUserExit pricingItem, IPricingConditionUserExit pricingCondition) {
        return null;
    }

    /**
     * Keeps the value of the group condition. Default implementation can be overridden by the
     * customer.
     *
     * @return null
     */
    public BigDecimal overwriteGroupConditionValue(IPricingDocumentUserExit pricingDocument, IGroupConditionUserExit groupCondition) {
        return null;
    }
}
