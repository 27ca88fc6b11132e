package com.sap.spe.rebate.masterdata.application;

/**
 * TODO
 */
public interface IRebateConditionRecord {
}
