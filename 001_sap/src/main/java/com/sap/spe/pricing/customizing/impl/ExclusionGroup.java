package com.sap.spe.pricing.customizing.impl;

import com.sap.spe.pricing.customizing.IExclusionGroup;
import com.sap.spe.pricing.customizing.IPricingConditionType;
import com.sap.spe.pricing.customizing.to.ExclusionGroupTO;

import java.io.Serializable;

/**
 * An exclusion group with its condition types.
 */
public class ExclusionGroup implements IExclusionGroup, Serializable {

    private static final long serialVersionUID = 1L;

    private final ExclusionGroupTO exclusionGroupTO;

    private final PricingConditionType[] pricingConditionTypes;

    /**
     * @param exclusionGroupTO the data of the group
     * @param pricingConditionTypes the condition types of the group
     */
    public ExclusionGroup(ExclusionGroupTO exclusionGroupTO, PricingConditionType[] pricingConditionTypes) {
        this.exclusionGroupTO = exclusionGroupTO;
        this.pricingConditionTypes = pricingConditionTypes;
    }

    public String getName() {
        return exclusionGroupTO.name;
    }

    public IPricingConditionType[] getPricingConditionTypes() {
        return pricingConditionTypes;
    }
}
