package com.sap.spe.pricing.customizing;

import com.sap.spe.condmgnt.customizing.IConditionCustomizingEngine;

/**
 * Gives access to the pricing customizing of one usage: besides the condition customizing, the
 * pricing types, copy types and fixation groups.
 */
public interface IPricingCustomizingEngine extends IConditionCustomizingEngine {

    /**
     * @return the pricing type with the name, or null if there is none
     */
    IPricingType getPricingType(char name);

    /**
     * @return the copy type with the name, or null if there is none
     */
    ICopyType getCopyType(String name);

    /**
     * @return the fixation group of the application with the name, or null if there is none
     */
    IFixationGroup getFixationGroup(String application, String name);
}
