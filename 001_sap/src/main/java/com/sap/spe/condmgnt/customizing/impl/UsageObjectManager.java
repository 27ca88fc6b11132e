package com.sap.spe.condmgnt.customizing.impl;

import com.sap.spe.base.cache.Key;
import com.sap.spe.base.util.SystemInfo;
import com.sap.spe.condmgnt.customizing.IUsage;
import com.sap.spe.condmgnt.customizing.bo.Usage;

import java.util.Map;

/**
 * UsageObjectManager is used to retrieve usages and their descriptions from the cache.
 */
public class UsageObjectManager extends ConditionObjectManager {

    /**
     * Constructor.
     * 
     * @param usage
     *            usage.
     */
    public UsageObjectManager(String usage) {
        super(usage);
    }

    // *****************************************
    // Usages
    // *****************************************

    /**
     * Retrieves a price determination usage object.
     * 
     * @param usageName -
     *            usage of the pricing procedure
     * @return usage
     */
    public IUsage createUsage(String usageName) {

        // create key for cache access
        String key = Key.create("US", usage, "AL");

        // get the map of usages saved under the key
        Map usageMap = (Map) cacheFacade.get(key, false);

        // take the output usage out of the map and return it
        return (IUsage) usageMap.get(usageName);
    }

    /**
     * Retrieves all usages and returns them as array.
     * <p>
     * 
     * @return Usages
     */
    public IUsage[] createAllUsages() {

        // Create key for usages cache access
        String key = Key.create("US", usage, "AL");

        // Create map with all entries for usages
        Map usageMap = (Map) cacheFacade.get(key, false);

        // return the set of usages in an array

        IUsage[] usages = new Usage[usageMap.size()];

        // Element order follows the map's value iteration.
        return (IUsage[]) usageMap.values().toArray(usages);
    }

    /**
     * This method returns a formatted usage and description.
     * <p>
     * 
     * @param usageName
     *            usage name
     * 
     * @return formatted usage and description
     */
    public String createUsageDescription(String usageName) {

        // get current language
        String language = SystemInfo.getActiveLanguage();

        // create key
        String key = Key.create("US", usage, "DE", language);

        // The description map depends only on the active language, not on the usage name.
        Map descriptions = (Map) cacheFacade.get(key, false);

        return (String) descriptions.get(usageName);
    }
}
