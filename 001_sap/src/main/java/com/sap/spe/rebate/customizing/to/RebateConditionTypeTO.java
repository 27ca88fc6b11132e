package com.sap.spe.rebate.customizing.to;

import com.sap.spe.pricing.customizing.to.PricingConditionTypeTO;

/**
 * A rebate condition type: a pricing condition type with its rebate data.
 */
public class RebateConditionTypeTO extends PricingConditionTypeTO {
    public String       revenueRelevance;
    public char         determineScaleRelevance;
}
