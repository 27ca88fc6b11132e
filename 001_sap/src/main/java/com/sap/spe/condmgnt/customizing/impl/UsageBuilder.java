/*
 * Builds the cached usages: for the USAGES type create asks the DAO for every usage name and
 * builds each Usage from the engine's usage fields and the DAO's scale level and scale definition
 * fields; for DESCRIPTIONS it returns the DAO's description map for the language in keyParts[3].
 */
package com.sap.spe.condmgnt.customizing.impl;

import com.sap.spe.base.cache.BuilderAdapter;
import com.sap.spe.base.cache.DAOManager;
import com.sap.spe.condmgnt.customizing.ConditionCustomizingEngineFactory;
import com.sap.spe.condmgnt.customizing.IConditionCustomizingEngine;
import com.sap.spe.condmgnt.customizing.bo.Usage;
import com.sap.spe.condmgnt.customizing.dao.UsageDAO;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builder for the usages, read by the {@link UsageObjectManager}.
 */
public class UsageBuilder extends BuilderAdapter {

    /**
     * Prefix that marks the keys of this builder.
     */
    protected static final String BUILDER_ID = "US";

    /**
     * Object type for the map of all usages by name.
     */
    protected static final String USAGES = "AL";

    /**
     * Object type for the descriptions; only this type reads keyParts[3].
     */
    protected static final String DESCRIPTIONS = "DE";

    /**
     * Key layout: keyParts[1] is the usage of the engine, [2] the object type and [3] the
     * language of the descriptions.
     */
    @Override
    public Object create(String[] keyParts) {
        String usage = keyParts[1];
        String objectType = keyParts[2];
        UsageDAO dao = (UsageDAO) DAOManager.get().getDAO(usage, this);
        if (objectType.equals(USAGES)) {
            // The engine is fetched only for the USAGES type, since descriptions need no usage
            // fields.
            IConditionCustomizingEngine customizingEngine = ConditionCustomizingEngineFactory.getFactory()
                    .getCustomizingEngine(usage);
            String[] names = dao.getUsageNames();
            Map usages = new LinkedHashMap();
            for (int i = 0; i < names.length; i++) {
                // Each name costs one engine call and two DAO reads; getScaleDefFields hands null
                // to Usage when the usage has no scale definition fields.
                usages.put(names[i], new Usage(names[i], customizingEngine.getUsageFields(names[i]),
                        dao.getScaleLevelFields(names[i]), dao.getScaleDefFields(names[i])));
            }
            return usages;
        } else if (objectType.equals(DESCRIPTIONS)) {
            return dao.getDescriptions(keyParts[3]);
        }
        // Any other object type yields null.
        return null;
    }
}
