package com.sap.spe.rebate.masterdata.impl;

/**
 * TODO
 */
public class RebateConditionRecord {
}
