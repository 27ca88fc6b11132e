package com.sap.spe.pricing.customizing;

/**
 * A condition purpose: the values of the conditions whose condition type has this purpose are
 * cumulated into one item field.
 */
public interface IConditionPurpose {

    /**
     * @return the name of the purpose
     */
    String getName();

    /**
     * @return the name of the item field that takes the cumulated value
     */
    String getCumulationFieldName();

    /**
     * @param statistical whether the condition is statistical
     * @return whether a condition with this statistical flag is cumulated
     */
    boolean isCumulationRequired(boolean statistical);

    /**
     * @param inactive the inactive flag of the condition
     * @return whether a condition with this inactive flag is cumulated
     */
    boolean isCumulationRequired(char inactive);
}
