package com.sap.spe.pricing.transactiondata.userexit;

import com.sap.spe.condmgnt.customizing.userexit.IFormula;

import java.math.BigDecimal;

/**
 * Scale base formula: overwrites the scale base of a pricing condition or of a group condition.
 */
public interface IScaleBaseFormula extends IFormula {

    /**
     * @param groupCondition the group condition the condition belongs to, or null
     * @return the new value of the scale base, or null to keep the scale base
     */
    BigDecimal overwriteScaleBase(IPricingItemUserExit pricingItem, IPricingConditionUserExit pricingCondition,
                                  IGroupConditionUserExit groupCondition);

    /**
     * @return the new value of the scale base of the group condition, or null to keep it
     */
    BigDecimal overwriteGroupScaleBase(IPricingDocumentUserExit pricingDocument, IGroupConditionUserExit groupCondition);
}
