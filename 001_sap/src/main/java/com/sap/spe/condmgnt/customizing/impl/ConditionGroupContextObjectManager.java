package com.sap.spe.condmgnt.customizing.impl;

import com.sap.spe.base.cache.Key;

/**
 * ConditionGroupContextObjectManager retrieves which condition groups belong to a context from
 * the cache, where the {@link ConditionGroupContextBuilder} reads them.
 */
public class ConditionGroupContextObjectManager extends ConditionObjectManager {

    public ConditionGroupContextObjectManager(String usage) {
        super(usage);
    }

    /**
     * @param contextName the name of the context
     * @return the names of the condition groups of the context
     */
    public String[] getGroupname(String contextName) {
        String key = Key.create(ConditionGroupContextBuilder.BUILDER_ID, usage, contextName);
        return (String[]) cacheFacade.get(key, false);
    }
}
