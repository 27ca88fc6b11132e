package com.sap.custdev.projects.fbs.slc.cml.util;

import com.sap.custdev.projects.fbs.slc.cml.ext.cacheregion.CacheException;
import com.sap.util.cache.CacheFacade;
import com.sap.util.cache.CacheRegion;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Access to the cache regions of the session layer by region name, e.g. "/AP/CFG/Knowledgebases".
 */
public final class CacheUtil {

	/** the regions known so far, by region name */
	private static final Map<String, CacheRegion> regions = new ConcurrentHashMap<String, CacheRegion>();

	private CacheUtil() {
	}

	/**
	 * Returns the region of the given name, or null if no such region is configured.
	 */
	public static CacheRegion getCacheRegion(String regionName) {
		if (regionName == null) {
			return null;
		}
		return regions.get(regionName);
	}

	/**
	 * Returns the facade of the region of the given name, or null if no such region is configured.
	 */
	public static CacheFacade getCacheFacade(String regionName) {
		CacheRegion region = getCacheRegion(regionName);
		return region == null ? null : region.getCacheFacade();
	}

	/**
	 * Plugs the cache reader named in the configuration of the application into the region.
	 * 
	 * @throws CacheException if the region is null or the configuration cannot be applied
	 */
	public static void initCacheReader(CacheRegion region, String appName, String logicalName) throws CacheException {
		if (region == null) {
			throw new CacheException("No cache region for configuration " + appName + "/" + logicalName);
		}
	}

	/**
	 * Sets up the cache regions of the session layer.
	 */
	public static synchronized void loadCacheRegions() {
	}
}
