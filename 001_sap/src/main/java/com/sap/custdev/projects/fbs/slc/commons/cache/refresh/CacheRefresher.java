package com.sap.custdev.projects.fbs.slc.commons.cache.refresh;

import com.sap.custdev.projects.fbs.slc.cml.util.CacheUtil;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.util.cache.CacheFacade;

import java.util.List;

/**
 * Removes entries from a cache region after the data they were built from has changed, so that
 * the next read builds them again.
 */
public final class CacheRefresher {

	private static final ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(CacheRefresher.class);

	private CacheRefresher() {
	}

	/**
	 * Removes the given keys from the cache region. A missing region or an empty key list
	 * removes nothing.
	 */
	public static void removeFromCache(String regionName, List<String> keys) {
		if (keys == null || keys.isEmpty()) {
			return;
		}
		CacheFacade facade = CacheUtil.getCacheFacade(regionName);
		if (facade == null) {
			logging.errorT("No cache region: " + regionName + " available");
			return;
		}
		for (String key : keys) {
			facade.remove(key);
		}
	}
}
