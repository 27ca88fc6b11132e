package com.sap.spe.condmgnt.customizing.dao;

import com.sap.spe.condmgnt.customizing.to.ConditionGroupTO;

/**
 * Reads the condition groups.
 */
public interface ConditionGroupDAO {

    /**
     * @return the allowances of all condition groups of the client
     */
    ConditionGroupTO[] getConditionGroups();
}
