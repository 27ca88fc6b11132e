package com.sap.spe.pricing.customizing.impl;

import com.sap.spe.base.cache.Key;
import com.sap.spe.pricing.customizing.IFixationGroup;

/**
 * Gives access to the cached fixation groups.
 */
public class FixationGroupObjectManager extends PricingObjectManager {

    FixationGroupObjectManager(String usage) {
        super(usage);
    }

    /**
     * @return the fixation group of the application with the name, or null if there is none
     */
    public IFixationGroup getFixationGroup(String application, String name) {
        String key = Key.create(FixationGroupBuilder.BUILDER_ID, usage, application, name);
        return (IFixationGroup) cacheFacade.get(key, false);
    }
}
