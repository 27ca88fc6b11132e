/*
 * Does the cache work that the refresher thread schedules. Condition records are written one at a
 * time into the shared condition-table cache under the client of the first record. Key lists are
 * passed to the common cache remover for the pricing condition cache region. A caching failure on
 * any record is logged and rethrown as MissingConfigurationException, which stops the remaining
 * records.
 */
package com.sap.custdev.projects.fbs.slc.prc.cache.refresh;

import com.sap.custdev.projects.fbs.slc.commons.cache.refresh.CacheRefresher;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.prc.cache.ConditionTabRow;
import com.sap.custdev.projects.fbs.slc.prc.cache.ConditionTable_cache;
import com.sap.custdev.projects.fbs.slc.prc.util.PricingCachingException;
import com.sap.custdev.projects.fbs.slc.util.MissingConfigurationException;

import java.util.ArrayList;
import java.util.List;

public class PrCacheRefresherProcess {

  private static final ILoggingHandle location = LoggingServiceFactory.getLoggingHandle(PrCacheRefresherProcess.class);
  
  public static void refreshConditionCache (ArrayList<ConditionTabRow> arrConditionRecords) {
		String client = null;
		// The list must be non-empty, since get(0) throws on an empty list, and every record is
		// stored under this one client.
		client = arrConditionRecords.get(0).getClient();
		updateConditionCache(client, arrConditionRecords);
  }

  
  private static void updateConditionCache(String client, ArrayList<ConditionTabRow> arrConditionRecords) {
 		
 		ConditionTable_cache conditionTableCache = ConditionTable_cache.getConditionTable_cache();
 		for (ConditionTabRow condRecord: arrConditionRecords) {
 			try {
			conditionTableCache.updateCache(client, condRecord);
 			} catch (PricingCachingException ce) {
 				 location.errorT(ce.getMessage());
 				 throw new MissingConfigurationException(ce);
 			}
 		}
 	}
  
  public static void deleteFromConditionCache( List<String> keys)
  {
	  CacheRefresher.removeFromCache("/AP/CFG/PricingConditionCache", keys);
  }
  
}
