package com.sap.spe.pricing.customizing.impl;

import com.sap.spe.base.cache.Key;
import com.sap.spe.base.util.SystemInfo;
import com.sap.spe.pricing.customizing.ICopyType;

import java.util.Map;

/**
 * Object manager for copy type business objects.
 */
public class CopyTypeObjectManager extends PricingObjectManager {
    /**
     * Creates a new copy type object manager.
     * @param   usage      Usage identifier
     */
    CopyTypeObjectManager(String usage) {
        super(usage);
    }
    
    /**
     * Returns the copy type specified by its name.
     * @param   name       Name of the copy type
     * @return             Business object for copy type
     */
    public ICopyType getCopyType(String name) {
        // Copy types for a usage are cached as one map keyed by name. The cache key combines "PC",
        // the usage and "CT".
        String key = Key.create("PC",
                             usage,
                             "CT");
        Map copyTypes = (Map) cacheFacade.get(key, false);
        return (ICopyType) copyTypes.get(name);
    }
    
    /**
     * Returns the description of the copy type for the active language.
     * @param   name       Name of the copy type.
     * @return             Description
     */
    public String getDescription(String name) {
        // Descriptions are cached per usage and language, so changing the active language reads a
        // different map.
        String language = SystemInfo.getActiveLanguage();
        String key = Key.create("PC",
                             usage,
                             "DE",
                             language);
        Map descriptions = (Map) cacheFacade.get(key, false);
        return (String) descriptions.get(name);
    }
}
