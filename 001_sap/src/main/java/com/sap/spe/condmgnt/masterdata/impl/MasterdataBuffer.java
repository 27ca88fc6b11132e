package com.sap.spe.condmgnt.masterdata.impl;

import com.sap.custdev.projects.fbs.slc.cml.ext.cacheregion.CacheException;
import com.sap.custdev.projects.fbs.slc.cml.util.CacheUtil;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.cache.BuilderManager;
import com.sap.spe.base.cache.Key;
import com.sap.spe.condmgnt.Configuration;
import com.sap.spe.condmgnt.exception.ConditionCacheException;
import com.sap.spe.condmgnt.masterdata.bo.ConditionRecord;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.util.cache.CacheFacade;
import com.sap.util.cache.CacheRegion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 *	Delegate class to buffer access to masterdata.
 */
public abstract class MasterdataBuffer {
	
    // The constants keys to the configuration file 
    private static final String CACHECFG_APP_NAME = "AP_PRC_CON";
    private static final String CACHECFG_LOGICAL_NAME  = "CACHE";
    
    private final static ILoggingHandle loc = LoggingServiceFactory.getLoggingHandle(ConditionMasterDataEngine.class);
	protected static final Boolean CACHE_MISS = Boolean.FALSE;
	
	/**
	 * The cache for reading condition records
    */
	protected CacheFacade condRecordBuffer;

	/**
	 * Constructor for buffer container classes. Initializes buffers
	 */
	protected MasterdataBuffer() {
        CacheRegion region = CacheUtil.getCacheRegion("/AP/PRC/Conditions/ConditionRecords");
        try {
            // The reader must be initialized from the configuration entries before the facade is
            // taken from the region. A failure is logged and rethrown as ConditionCacheException
            // 201 with both configuration names, so no instance exists without a working buffer.
            CacheUtil.initCacheReader(region, CACHECFG_APP_NAME, CACHECFG_LOGICAL_NAME);
        } catch (CacheException e) {
            Object[] args = new String[] {CACHECFG_APP_NAME, CACHECFG_LOGICAL_NAME};
            Configuration.CATEGORY.logThrowable(600, loc, "com.sap.spe.condmgnt.PricingTrace", 201, "", args, e);
            throw new ConditionCacheException(201, args, e);
        }

        condRecordBuffer = region.getCacheFacade();
    }

	/**
	 * Returns the condition record builder for the given usage.
	 * @param usage
	 */
	protected ConditionRecordBuilder getBuilder(String usage) {
			return (ConditionRecordBuilder)BuilderManager.getInstance().getConditionBuilder(usage, "CR");
	}	

	/**
	 * Returns the scale builder for the given usage.
	 * @param usage
	 */
	protected ScaleBuilder getScaleBuilder(String usage) {
			return (ScaleBuilder)BuilderManager.getInstance().getConditionBuilder(usage, "SC");
	}	

	/**
	 * Add Object to Buffer
	 * @param key Key to store the master data
	 * @param obj Object to buffer
	 */
	protected void buffer(String key, Object obj) {
		try {
            // Object obj is put to buffer for the given key
            condRecordBuffer.put(key, obj);

			// Besides the entry under its own key, each record gets a reverse entry from an id key
			// to that primary key, so it can be found by id. Single records use the "id" kind and
			// records inside a map use "dynamic".
			String keyId = null;
			//Buffer Lookup Record again under ID
			if (obj instanceof ConditionRecord) {
				String recordId = ((ConditionRecord) obj).getId();
				keyId = Key.create(recordId, "id");
				condRecordBuffer.put(keyId, key);
			}
			else if(obj instanceof Map) {
				Map condRecordsMap = (Map) obj;
				Collection condRecordsObjCollection = condRecordsMap.values();
				for (Iterator iter = condRecordsObjCollection.iterator(); iter.hasNext(); ) {
					Object conditionList = iter.next();
					// Each map value is either a list of records or a Boolean for a country
					// without entries. Only ArrayList is accepted as the list type, and an empty
					// list adds no reverse entries.
					if(conditionList instanceof ArrayList) {
						ArrayList condRecordList = (ArrayList)conditionList;
                           
						for (Iterator countriesIter = condRecordList.iterator(); countriesIter.hasNext(); ) {
							Object condRecord = countriesIter.next();
							if(condRecord instanceof ConditionRecord) {
								String recordId = ((ConditionRecord)condRecord).getId();
								keyId  = Key.create(recordId, "dynamic");
							    condRecordBuffer.put(keyId, key);												
							}
							else {
								throw new exc_internal_error("At least one record should be found");
							}						
						}													                                         
					}
					else if(conditionList instanceof Boolean) {
						//continue since the country had no entries
					}
					else {
						throw new exc_internal_error("Content should be either boolean or Araylist");
					}
				}
			}
			else {
				throw new exc_internal_error ("Object should be either ConditionRecord or a MAP but the object is : " + obj);
			}
		} catch (com.sap.util.cache.exception.CacheException e) {
			// Cache failures on any put surface as ConditionCacheException 202 carrying the
			// primary key.
			throw new ConditionCacheException (202, new Object[] {key},e);
		}
	}


    /**
	 * This method removes the condition records from the buffer based
	 * on the keys passed to it. If null is passed then complete buffer is
	 * reset.
	 * @param elements set of keys that have to be removed
	 */
    public void updateBuffer(Set elements) {
        if ( elements != null ) {
            // The key elements are removed from the buffer
            Iterator iter = elements.iterator();
            // Keys must be Strings. An IllegalArgumentException from remove is swallowed so that
            // one rejected key does not stop the removal of the others.
            while ( iter.hasNext() ) {
                String key = (String) iter.next();
                try {
                    condRecordBuffer.remove(key);
                }
                catch (IllegalArgumentException ile){
                }
            }
        } else {
            // Complete buffer is reset
            condRecordBuffer.clear();
        }
    }


}
