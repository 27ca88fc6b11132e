package com.sap.spe.pricing.customizing.impl;

import com.sap.spe.base.cache.Key;
import com.sap.spe.pricing.customizing.IExclusionGroup;

/**
 * Gives access to the cached exclusion groups.
 */
public class ExclusionGroupObjectManager extends PricingObjectManager {

    ExclusionGroupObjectManager(String usage) {
        super(usage);
    }

    /**
     * @return the exclusion group of the application with the name, or null if there is none
     */
    public IExclusionGroup getExclusionGroup(String application, String name) {
        // The key parts are read by ExclusionGroupBuilder.create: usage, application, name.
        String key = Key.create(ExclusionGroupBuilder.BUILDER_ID, usage, application, name);
        return (IExclusionGroup) cacheFacade.get(key, false);
    }
}
