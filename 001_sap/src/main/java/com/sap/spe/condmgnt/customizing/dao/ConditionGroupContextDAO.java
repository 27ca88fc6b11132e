package com.sap.spe.condmgnt.customizing.dao;


/**
 * Reads which condition groups belong to a context.
 */
public interface ConditionGroupContextDAO {

    /**
     * @return the names of the condition groups of the context
     */
    String[] getGroupname(String contextName);
}
