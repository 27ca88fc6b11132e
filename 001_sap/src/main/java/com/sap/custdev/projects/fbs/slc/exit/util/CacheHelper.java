/*
 * Stores a last-update timestamp as epoch milliseconds under one key in the "/SSC/USER_EXIT" cache
 * region, writing -1 for a null timestamp so readers can tell "no timestamp" from an absent key.
 * Every call resolves the region and facade through getCacheFacade, which throws
 * UserExitServiceException if either is unavailable.
 */
package com.sap.custdev.projects.fbs.slc.exit.util;

import com.sap.custdev.projects.fbs.slc.cml.util.CacheUtil;
import com.sap.custdev.projects.fbs.slc.exit.service.UserExitServiceException;
import com.sap.util.cache.CacheFacade;
import com.sap.util.cache.CacheRegion;
import com.sap.util.cache.exception.CacheException;

import java.sql.Timestamp;

public final class CacheHelper {

	private static String CACHE_REGION_NAME = "/SSC/USER_EXIT";
	private static String CACHE_KEY_UPDATE_TIME = "LAST_UPDATE";
	private static Long CACHE_VALUE_NO_ENTRY = -1L;
	
	public static void updateLastUpdateTimestampInApplicationCache(Timestamp lastUpdateTimestamp) throws UserExitServiceException {
		//get cache
		CacheFacade facade = getCacheFacade();
		try {
			// The old entry is removed before the new value is put.
			facade.remove(CACHE_KEY_UPDATE_TIME, false, (byte) 3);
			if(lastUpdateTimestamp == null) {
				// A null timestamp is stored as the -1 sentinel, which isNoValueEntry recognises.
				facade.put(CACHE_KEY_UPDATE_TIME, CACHE_VALUE_NO_ENTRY);
			} else {
				facade.put(CACHE_KEY_UPDATE_TIME, lastUpdateTimestamp.getTime());
			}
		} catch (CacheException e) {
			throw new UserExitServiceException("Cannot update the application cache.", e);
		}
	}
	
	public static Long getLastUpdateTimestampFromApplicationCache() throws UserExitServiceException {
		// Returns null when the key was never written; a stored null timestamp comes back as -1.
		return (Long) getCacheFacade().get(CACHE_KEY_UPDATE_TIME);
	}
	
	public static boolean isNoValueEntry(Long timestamp) {
		// Returns false for a null argument, so an absent key is not treated as the sentinel.
		return CACHE_VALUE_NO_ENTRY.equals(timestamp);
	}
	
	private static CacheFacade getCacheFacade() throws UserExitServiceException {
		CacheRegion region = CacheUtil.getCacheRegion(CACHE_REGION_NAME);
		if(region == null) {
			throw new UserExitServiceException(String.format("Cache region '%s' is not available.", CACHE_REGION_NAME)); 
		}
		//get cache
		CacheFacade facade = region.getCacheFacade();
		if(facade == null) {
			throw new UserExitServiceException(String.format("Cache facade for region '%s' is not available.", CACHE_REGION_NAME));
		}
		return facade;
	}

}
