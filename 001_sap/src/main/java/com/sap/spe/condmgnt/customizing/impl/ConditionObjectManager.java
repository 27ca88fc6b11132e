/*
 * Base for the customizing object managers. Each constructor finds the shared cache region and
 * initializes the cache reader with fixed configuration names. It keeps the region's facade for
 * subclasses to read through. A missing region raises error 204, and a failing initialization
 * raises error 201.
 */
package com.sap.spe.condmgnt.customizing.impl;

import com.sap.custdev.projects.fbs.slc.cml.ext.cacheregion.CacheException;
import com.sap.custdev.projects.fbs.slc.cml.util.CacheUtil;
import com.sap.spe.condmgnt.exception.ConditionCacheException;
import com.sap.util.cache.CacheFacade;
import com.sap.util.cache.CacheRegion;

/**
 * Superclass for all condition object managers. Contains only a cache and a
 * clearBuffer method.
 */
public abstract class ConditionObjectManager {

	// Unique name of the cache Region
	private static final String REGION_NAME = "/AP/PRC/Conditions/Customizing";

	private static final String CACHECFG_APP_NAME = "AP_PRC_CON";

	private static final String CACHECFG_LOGICAL_NAME = "CACHE";

	protected String usage;

	protected CacheFacade cacheFacade;

	protected ConditionObjectManager(String usage) {

		this.usage = usage;
		CacheRegion region = CacheUtil.getCacheRegion(REGION_NAME);
		if (region == null) {
			throw new ConditionCacheException(204, new Object[] {REGION_NAME}, null);
		}
		try {
			CacheUtil.initCacheReader( region, CACHECFG_APP_NAME, CACHECFG_LOGICAL_NAME);
		} catch ( CacheException e ) {
			throw new ConditionCacheException(201, new Object[] {CACHECFG_APP_NAME, CACHECFG_LOGICAL_NAME}, e);
		}
		// The facade is taken only after both checks pass.
		this.cacheFacade = region.getCacheFacade();

	}

	/**
	 * This clears the facade of the one region every manager uses. Nothing here limits it to this
	 * manager's usage.
	 */
	protected void clearBuffer() {
		this.cacheFacade.clear();
	}
    
}
