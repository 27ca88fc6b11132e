package com.sap.spe.condmgnt.customizing.dao;

import com.sap.spe.condmgnt.customizing.to.ConditionTableTO;

import java.util.Map;

/**
 * Reads the condition tables.
 */
public interface ConditionTableDAO {

    /**
     * @return the condition table with its fields, or null if there is none of this name
     */
    ConditionTableTO getConditionTable(String application, String usage, String conditionTableNamePart);

    /**
     * @return the descriptions in the language by condition table name part
     */
    Map getDescriptions(String application, String usage, String language);

    /**
     * @return the name part of the condition table of the VARNUMH, or null
     */
    String getConditionTableName(String application, String varnumh);
}
