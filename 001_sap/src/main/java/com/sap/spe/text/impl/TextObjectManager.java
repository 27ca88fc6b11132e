/*
 * Base class for the text object managers: the constructor fetches a named cache region, applies
 * the reader configuration to it, and keeps the region's facade for subclasses to read from. The
 * domain and data element managers turn '/' into '#' in names before building cache keys, and a
 * failed configuration is logged and turned into an unchecked exception.
 */
package com.sap.spe.text.impl;

import com.sap.custdev.projects.fbs.slc.cml.ext.cacheregion.CacheException;
import com.sap.custdev.projects.fbs.slc.cml.util.CacheUtil;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LocalizableCategory;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.text.TextRuntimeException;
import com.sap.util.cache.CacheFacade;
import com.sap.util.cache.CacheRegion;

/**
 * Superclass that groups common functionality for this package
 * 
 * 
 */
public class TextObjectManager {
	
	private static final String REGION_NAME = "/AP/PRC/Text";
	
	private static final String CACHECFG_APP_NAME = "AP_PRC_TXT";
	
	private static final String CACHECFG_LOGICAL_NAME= "CACHE";
	
	/**
	 * Key names swap BAD for GOOD, so "A/B" is cached as "A#B"; DomainCacheReader maps '#' back to
	 * '/' before querying.
	 */
	protected static final char BAD = '/';
	
	protected static final char GOOD = '#';


	protected CacheFacade cacheFacade;
	private static final ILoggingHandle location = LoggingServiceFactory.getLoggingHandle(TextObjectManager.class);

  
  public TextObjectManager() {
		CacheRegion region = CacheUtil.getCacheRegion(REGION_NAME);
    
		try {
			CacheUtil.initCacheReader(region, CACHECFG_APP_NAME, CACHECFG_LOGICAL_NAME);
		} catch (CacheException e) {
			// category used for displaying localized log messages
			LocalizableCategory cat = LocalizableCategory.getCategory("/Applications", "AP/PRC/Text");
			cat.logThrowable(600, location,
				"IPC_BASE", 8,
				"Unable to apply cache config", new Object[] {REGION_NAME}, e);
			
			// Rethrowing makes construction fail, so no manager ever exists with a null
			// cacheFacade.
			throw new TextRuntimeException(e);
		}
    
		cacheFacade = region.getCacheFacade();
	}
} // of class TextObjectManager
