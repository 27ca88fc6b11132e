package com.sap.spe.rebate.customizing.dao;

import com.sap.spe.pricing.customizing.dao.PricingConditionTypeDAO;
import com.sap.spe.rebate.customizing.to.RebateConditionTypeTO;

/**
 * Reads the rebate condition types.
 */
public interface RebateConditionTypeDAO extends PricingConditionTypeDAO {

    /**
     * @return the condition type with its pricing and rebate data, or null if there is none
     */
    RebateConditionTypeTO getRebateConditionType(String application, String usage, String name);
}
