package com.sap.vmc.cache;

import com.sap.vmc.cache.impl.CacheService;

/**
 * Hands out cache managers once the cache service has started.
 */
public final class CacheManagerFactory {

    private static CacheService cacheService;

    private CacheManagerFactory() {
    }

    /** Called by the cache service when it starts. */
    public static synchronized void setCacheService(CacheService service) {
        cacheService = service;
    }

    /**
     * A cache manager, or null while the cache service has not started.
     */
    public static synchronized CacheManager getCacheManager() {
        return cacheService == null ? null : (CacheManager) cacheService.getServiceObject();
    }
}
