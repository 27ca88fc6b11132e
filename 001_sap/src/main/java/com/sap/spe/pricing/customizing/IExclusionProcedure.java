package com.sap.spe.pricing.customizing;

/**
 * An exclusion procedure: the exclusion steps that run for the conditions of an item.
 */
public interface IExclusionProcedure {

    /**
     * @return the application of the procedure
     */
    String getApplication();

    /**
     * @return the name of the procedure
     */
    String getName();

    /**
     * @return the steps, in the order of their counters
     */
    IExclusionStep[] getSteps();
}
