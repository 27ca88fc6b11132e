package com.sap.vmc.cache;

/**
 * The service object of the service "Cache": gives the applications their cache regions.
 */
public interface CacheManager {

    /**
     * The region of the name in the application context of the current request, or null if no
     * such region is defined.
     */
    CacheRegion getCacheRegion(String regionName);
}
