package com.sap.spe.rebate.customizing.dao;

/**
 * TODO
 */
public interface RebateConditionTypeDAO {
}
