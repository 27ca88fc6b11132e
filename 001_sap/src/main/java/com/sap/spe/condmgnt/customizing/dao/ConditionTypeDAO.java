package com.sap.spe.condmgnt.customizing.dao;

import com.sap.spe.condmgnt.customizing.to.ConditionTypeTO;

import java.util.Map;

/**
 * Reads the condition types.
 */
public interface ConditionTypeDAO {

    /**
     * @return the condition type, or null if there is none of this name
     */
    ConditionTypeTO getConditionType(String application, String usage, String conditionTypeName);

    String[] getAllConditionTypeNames(String application, String usage);

    /**
     * @return the descriptions in the language by condition type name
     */
    Map getDescriptions(String application, String usage, String language);
}
