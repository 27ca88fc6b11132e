package com.sap.spe.pricing.customizing;

/**
 * A fixation group: the condition types whose rates are fixed for the items of the group.
 */
public interface IFixationGroup {

    /**
     * @return the name of the group
     */
    String getName();

    /**
     * @return the entry of the condition type, or null if the condition type is not in the group
     */
    IFixationGroupEntry getEntry(String conditionTypeName);
}
