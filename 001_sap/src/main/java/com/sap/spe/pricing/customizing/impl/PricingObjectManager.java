package com.sap.spe.pricing.customizing.impl;

import com.sap.custdev.projects.fbs.slc.cml.ext.cacheregion.CacheException;
import com.sap.custdev.projects.fbs.slc.cml.util.CacheUtil;
import com.sap.spe.condmgnt.exception.ConditionCacheException;
import com.sap.util.cache.CacheFacade;
import com.sap.util.cache.CacheRegion;

/**
 * Superclass of the object managers of the pricing customizing: holds the cache of the pricing
 * customizing and the usage. The cache keys start with the id of the builder that creates the
 * object, followed by the usage.
 */
public abstract class PricingObjectManager {

    // Unique name of the cache region
    private static final String REGION_NAME = "/AP/PRC/Pricing/Customizing";

    private static final String CACHECFG_APP_NAME = "AP_PRC_PR";

    private static final String CACHECFG_LOGICAL_NAME = "CACHE";

    protected String usage;

    protected CacheFacade cacheFacade;

    /**
     * @param usage the usage, e.g. PR
     */
    protected PricingObjectManager(String usage) {
        this.usage = usage;
        CacheRegion region = CacheUtil.getCacheRegion(REGION_NAME);
        if (region == null) {
            throw new ConditionCacheException(204, new Object[] {REGION_NAME}, null);
        }
        try {
            CacheUtil.initCacheReader(region, CACHECFG_APP_NAME, CACHECFG_LOGICAL_NAME);
        } catch (CacheException e) {
            throw new ConditionCacheException(201, new Object[] {CACHECFG_APP_NAME, CACHECFG_LOGICAL_NAME}, e);
        }
        this.cacheFacade = region.getCacheFacade();
    }
}
