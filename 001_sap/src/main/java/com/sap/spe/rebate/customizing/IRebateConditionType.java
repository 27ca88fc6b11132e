/*
 * Extends the pricing condition type with two rebate settings: revenue relevance and scale
 * relevance.
 */
package com.sap.spe.rebate.customizing;

import com.sap.spe.pricing.customizing.IPricingConditionType;

/**
 * A rebate condition type.
 */
public interface IRebateConditionType extends IPricingConditionType {

    String getRevenueRelevance();

    char getDetermineScaleRelevance();
}
