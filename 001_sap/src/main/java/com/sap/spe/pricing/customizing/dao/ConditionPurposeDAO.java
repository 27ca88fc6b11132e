package com.sap.spe.pricing.customizing.dao;

import java.util.List;

/**
 * Reads the condition purposes.
 */
public interface ConditionPurposeDAO {

    /**
     * Returns all condition purposes defined in an application. Note that the order of the result is not guaranteed
     * consistent.
     * @param application the application
     * @return list of ConditionPurposeTO
     */
    List getConditionPurposes(String application);
}
