package com.sap.custdev.projects.fbs.slc.kbo.listeners;

import com.sap.custdev.projects.fbs.slc.cml.util.CacheUtil;
import com.sap.custdev.projects.fbs.slc.kbo.util.KBOCache;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.util.cache.CacheFacade;
import com.sap.util.cache.CacheRegion;
import com.sap.util.cache.InvalidationListener;

/**
 * this listener class is used to invalidate the cached kb_desc objects.
 * when the expiration time of cached object reaches, this listener is to get invoked. 
 * 
 */
public class KBCacheInvalidationListener implements InvalidationListener {
    private static final ILoggingHandle location = LoggingServiceFactory.getLoggingHandle(KBCacheInvalidationListener.class.getName());  

    public KBCacheInvalidationListener() {
    	
    }

    /** 
     * cache eviction call back
     * 
     * @param key 
     * @param event 
     */
    @Override
    public void invalidate(String key, byte event) {
        // Only event value 1 is handled. Every other value is ignored.
        switch (event) {
        case 1: 
        	location.debugT("Cache Eviction policy initiated for KB_DESC with Key : "+key);
            CacheRegion region = CacheUtil.getCacheRegion("/AP/CFG/Knowledgebases"); 
            CacheFacade facade = region.getCacheFacade();
            // The region entry is removed only if present.
            if(facade.containsKey(key)){            		
            	facade.remove(key);
            }    
            // This runs whether or not the region held the key, so the knowledge base is dropped
            // from KBOCache in every handled event.
            KBOCache.remove_kb(key, true);
            break; 
        default:
        	break;
        }
    } 


	/**
	 * Invalidation carrying an object does nothing.
	 */
	@Override
	public void invalidate(String key, Object data) {
	}

}
