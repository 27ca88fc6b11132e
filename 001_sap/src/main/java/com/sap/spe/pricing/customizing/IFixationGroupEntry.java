package com.sap.spe.pricing.customizing;

/**
 * One condition type of a fixation group.
 */
public interface IFixationGroupEntry {

    /**
     * @return the name of the condition type
     */
    String getConditionTypeName();

    /**
     * @return how the rate of the condition type is fixed; blank if it is not fixed
     */
    char getFixationTypeForRate();
}
