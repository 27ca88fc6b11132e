package com.sap.spe.rebate.customizing;

/**
 * A rebate condition type.
 */
public interface IRebateConditionType {

    char getDetermineScaleRelevance();
}
