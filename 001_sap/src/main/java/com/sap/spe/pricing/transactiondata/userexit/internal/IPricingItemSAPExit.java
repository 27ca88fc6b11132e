package com.sap.spe.pricing.transactiondata.userexit.internal;

import com.sap.spe.pricing.customizing.IPricingStep;
import com.sap.spe.pricing.transactiondata.userexit.IPricingItemUserExit;
import com.sap.sxe.sys.SAPTimestamp;

import java.math.BigDecimal;

/**
 * The pricing item as the internal exits see it: the user exit view, and the adding of tax
 * conditions that the pricing procedure does not contain.
 */
public interface IPricingItemSAPExit extends IPricingItemUserExit {

    /**
     * Adds a tax condition of a condition type that the pricing procedure does not contain.
     *
     * @return the new condition, or null if it could not be added
     */
    IPricingConditionSAPExit addTaxCondition(IPricingStep step, String conditionTypeName, boolean isStatistical,
                                             char printId, String accountKey1, String accountKey2,
                                             char calculationType, BigDecimal conditionRateValue,
                                             String conditionRateUnit, BigDecimal pricingUnitValue,
                                             String pricingUnitUnit, BigDecimal conditionBaseValue,
                                             BigDecimal conditionValue, String description, String taxPurp,
                                             SAPTimestamp pricingTimestamp);
}
