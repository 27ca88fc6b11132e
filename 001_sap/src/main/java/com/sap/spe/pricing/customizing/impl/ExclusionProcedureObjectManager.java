package com.sap.spe.pricing.customizing.impl;

import com.sap.spe.base.cache.Key;
import com.sap.spe.pricing.customizing.IExclusionProcedure;

/**
 * Gives access to the cached exclusion procedures.
 */
public class ExclusionProcedureObjectManager extends PricingObjectManager {

    ExclusionProcedureObjectManager(String usage) {
        super(usage);
    }

    /**
     * @return the exclusion procedure of the application with the name, or null if there is none
     */
    public IExclusionProcedure getExclusionProcedure(String application, String name) {
        // The key parts are read by ExclusionProcedureBuilder.create: usage, application, name.
        String key = Key.create(ExclusionProcedureBuilder.BUILDER_ID, usage, application, name);
        return (IExclusionProcedure) cacheFacade.get(key, false);
    }
}
