package com.sap.spe.pricing.customizing.dao;

import com.sap.spe.pricing.customizing.to.PricingConditionTypeTO;

import java.util.List;

/**
 * Reads the pricing condition types.
 */
public interface PricingConditionTypeDAO {

    PricingConditionTypeTO getPricingConditionType(String application, String usage, String name);

    /**
     * Returns all rate intervals of a pricing condition type. Note that the order of the result is not guaranteed
     * consistent.
     * @param application
     * @param usage
     * @param conditionTypeName
     * @return list of PricingConditionLimitsTO
     */
    List getLimits(String application, String usage, String conditionTypeName);
}
