package com.sap.spe.pricing.customizing;

/**
 * A pricing type: which conditions are copied and which are determined anew when an item is
 * repriced or copied.
 */
public interface IPricingType {

    /**
     * @return the name of the pricing type, e.g. 'B' for a complete new pricing
     */
    char getName();

    /**
     * @return whether manually entered and manually changed conditions are copied
     */
    boolean copyManualCondition();

    /**
     * @return whether conditions of the condition type are copied, not determined anew
     */
    boolean copyCondition(IPricingConditionType conditionType);

    /**
     * @return whether conditions with these attributes of their condition type are copied, not
     *         determined anew; a blank attribute matches no redetermination rule
     */
    boolean copyCondition(char conditionCategory, char conditionClass, char calculationType,
                          char manualEntryFlag, boolean groupCondition, boolean variantCondition);
}
