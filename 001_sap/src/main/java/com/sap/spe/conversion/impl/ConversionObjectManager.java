package com.sap.spe.conversion.impl;

import com.sap.custdev.projects.fbs.slc.cml.ext.cacheregion.CacheException;
import com.sap.custdev.projects.fbs.slc.cml.util.CacheUtil;
import com.sap.spe.conversion.exc.ConversionCacheException;
import com.sap.util.cache.CacheFacade;
import com.sap.util.cache.CacheRegion;

/**
 * Base of the object managers of the conversion: gives the cache of the conversion objects,
 * whose builders create them from their keys.
 */
public class ConversionObjectManager {

	private static final String REGION_NAME = "/AP/PRC/Conversion";

	private static final String CACHECFG_APP_NAME = "AP_PRC_CNV";

	private static final String CACHECFG_LOGICAL_NAME = "CACHE";

	private CacheFacade cacheFacade;

	/**
	 * @return the cache of the conversion objects; read on first use
	 */
	protected synchronized CacheFacade getCacheFacade() {
		if (cacheFacade == null) {
			CacheRegion region = CacheUtil.getCacheRegion(REGION_NAME);
			if (region == null) {
				throw new ConversionCacheException(204, new Object[] {REGION_NAME}, null);
			}
			try {
				CacheUtil.initCacheReader(region, CACHECFG_APP_NAME, CACHECFG_LOGICAL_NAME);
			} catch (CacheException e) {
				throw new ConversionCacheException(201, new Object[] {CACHECFG_APP_NAME, CACHECFG_LOGICAL_NAME}, e);
			}
			cacheFacade = region.getCacheFacade();
		}
		return cacheFacade;
	}

	/**
	 * Empties the cache of the conversion objects.
	 */
	protected void clearBuffer() {
		getCacheFacade().clear();
	}
}
