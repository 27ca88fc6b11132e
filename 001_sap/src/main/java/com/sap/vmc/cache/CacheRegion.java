package com.sap.vmc.cache;

/**
 * A named region of the cache, configured as a whole.
 */
public interface CacheRegion {

    String getRegionName();

    CacheFacade getCacheFacade();

    CacheControl getCacheControl();
}
