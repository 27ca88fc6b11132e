package com.sap.spe.pricing.customizing;

/**
 * An exclusion group: condition types whose conditions compete against each other or against
 * those of another group.
 */
public interface IExclusionGroup {

    /**
     * @return the name of the group
     */
    String getName();

    /**
     * @return the condition types of the group
     */
    IPricingConditionType[] getPricingConditionTypes();
}
