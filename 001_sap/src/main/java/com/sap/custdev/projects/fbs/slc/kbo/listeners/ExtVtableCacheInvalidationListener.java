package com.sap.custdev.projects.fbs.slc.kbo.listeners;

import com.sap.custdev.projects.fbs.slc.cml.util.CacheUtil;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.kbrt.imp.kb_cache;
import com.sap.sce.kbrt.imp.kb_table_factory;
import com.sap.util.cache.CacheFacade;
import com.sap.util.cache.CacheRegion;
import com.sap.util.cache.InvalidationListener;

import java.util.List;

/**
 * this listener class is used to invalidate the cached external variant table data.
 * when the expiration time of cached object reaches, this listener is to get invoked. 
 * 
 */
public class ExtVtableCacheInvalidationListener implements InvalidationListener {
    private static final ILoggingHandle location = LoggingServiceFactory.getLoggingHandle(ExtVtableCacheInvalidationListener.class.getName());  

    public ExtVtableCacheInvalidationListener() {
    	
    }

    /** 
     * cache eviction call back
     * 
     * @param key 
     * @param event 
     */
    @Override
    public void invalidate(String key, byte event) {
        // Only event value 1 triggers cleanup. Every other value is ignored.
        switch (event) {
        case 1: 
        	location.debugT("Cache Eviction policy initiated for External Variant table with Key : "+key);
            CacheRegion region = CacheUtil.getCacheRegion("/AP/CFG/EXT/VariantTables");
            CacheFacade facade = region.getCacheFacade();
            // Variant table data is removed from kb_cache only when the key was still present in
            // the region. An absent key leaves kb_cache untouched.
            if(facade.containsKey(key)){            		
            	facade.remove(key);
            	/*********
				 * prepare Cached table access Key
				 ********/
				// Retrive the table access key from kb_table_factory
				List<String> tableAccessKeysList = kb_table_factory
						.getCachedTableAccessKeys(key);

				// A null list means no access keys were recorded, so nothing further is removed.
				if (null != tableAccessKeysList) {
					// remove from the kb cache
					for (String tableAccessKey : tableAccessKeysList) {
						location.debugT("Remove cached variant table data with table access Key : "+tableAccessKey);
						kb_cache.removeVariantTableFromCache(tableAccessKey);
					}
				}
            } 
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
