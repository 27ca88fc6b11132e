package com.sap.spe.pricing.customizing.dao;

import com.sap.spe.pricing.customizing.to.ExclusionProcedureTO;

/**
 * Reads the exclusion procedures.
 */
public interface ExclusionProcedureDAO {

    /**
     * Returns the exclusion procedure with its steps, or null if there is no such procedure.
     */
    ExclusionProcedureTO getExclusionProcedure(String application, String name);
}
