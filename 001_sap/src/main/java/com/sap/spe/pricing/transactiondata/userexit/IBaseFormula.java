package com.sap.spe.pricing.transactiondata.userexit;

import com.sap.spe.condmgnt.customizing.userexit.IFormula;

import java.math.BigDecimal;

/**
 * Condition base formula: overwrites the condition base of a pricing condition.
 */
public interface IBaseFormula extends IFormula {

    /**
     * @return the new value of the condition base, or null to keep the base
     */
    BigDecimal overwriteConditionBase(IPricingItemUserExit pricingItem, IPricingConditionUserExit pricingCondition);
}
