package com.sap.spe.pricing.customizing.impl;

import com.sap.spe.base.cache.Key;
import com.sap.spe.pricing.customizing.IConditionPurpose;

import java.util.Map;

/**
 * Gives access to the cached condition purposes.
 */
public class ConditionPurposeObjectManager extends PricingObjectManager {

    ConditionPurposeObjectManager(String usage) {
        super(usage);
    }

    /**
     * @return the condition purpose of the application with the name, or null if there is none
     */
    public IConditionPurpose getConditionPurpose(String application, String name) {
        String key = Key.create(ConditionPurposeBuilder.BUILDER_ID, usage, application);
        Map purposes = (Map) cacheFacade.get(key, false);
        return purposes == null ? null : (IConditionPurpose) purposes.get(name);
    }
}
