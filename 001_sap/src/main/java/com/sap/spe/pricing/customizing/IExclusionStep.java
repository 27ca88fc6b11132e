package com.sap.spe.pricing.customizing;

/**
 * One step of an exclusion procedure: the exclusion type and the one or two groups it works on.
 */
public interface IExclusionStep {

    /**
     * @return the counter of the step in its procedure
     */
    int getCounter();

    /**
     * @return how the conditions of the groups are excluded, e.g. 'A' the best condition within
     *         a group, 'B' the best condition type within a group
     */
    char getExclusionType();

    /**
     * @return the first group
     */
    IExclusionGroup getExclusionGroup1();

    /**
     * @return the second group, or null if the exclusion type needs only one
     */
    IExclusionGroup getExclusionGroup2();
}
