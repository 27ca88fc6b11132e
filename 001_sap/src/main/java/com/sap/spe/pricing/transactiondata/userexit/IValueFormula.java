package com.sap.spe.pricing.transactiondata.userexit;

import com.sap.spe.condmgnt.customizing.userexit.IFormula;

import java.math.BigDecimal;

/**
 * Condition value formula: overwrites the value of a pricing condition or of a group condition.
 */
public interface IValueFormula extends IFormula {

    /**
     * @return the new condition value, or null to keep the value
     */
    BigDecimal overwriteConditionValue(IPricingItemUserExit pricingItem, IPricingConditionUserExit pricingCondition);

    /**
     * @return the new value of the group condition, or null to keep the value
     */
    BigDecimal overwriteGroupConditionValue(IPricingDocumentUserExit pricingDocument, IGroupConditionUserExit groupCondition);
}
