/*
 * Returns the cache facade for a named region from CacheUtil. Regions are not created here:
 * kb_set_up_region only checks that the region exists and throws MissingConfigurationException
 * when it does not. As a result, an unconfigured region name raises that exception instead of
 * returning null.
 */
package com.sap.sce.kbrt.imp;

import com.sap.custdev.projects.fbs.slc.cml.util.CacheUtil;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.MissingConfigurationException;
import com.sap.util.cache.CacheFacade;

public class cache_admin
{
   
    public static final String C_CACHE_APPLICATION_NAME = "AP_CFG";

    // Cache logical region name
    public static final String C_CACHE_LOGICAL_NAME = "CACHE";

    // Used for logging.
    private static final ILoggingHandle logging = LoggingServiceFactory
            .getLoggingHandle(cache_admin.class.getName());

	public static CacheFacade kb_get_cache_facade(String regionName){
	   
	    // The region is looked up again after the check instead of being kept in a local variable.
	    if (CacheUtil.getCacheRegion(regionName) != null) {
			return CacheUtil.getCacheRegion(regionName).getCacheFacade();
	    } else {
	    
	    kb_set_up_region(regionName);

		    if(CacheUtil.getCacheRegion(regionName) != null){
				return CacheUtil.getCacheRegion(regionName).getCacheFacade();
			}  else{
				return null;
			}
    	}
	}
    
    private static void kb_set_up_region(String type)
	{
    	String regionName = type;
		if(CacheUtil.getCacheRegion(regionName) == null)
			throw new MissingConfigurationException("No Cache region configured for region name: " + type);
	}

}
