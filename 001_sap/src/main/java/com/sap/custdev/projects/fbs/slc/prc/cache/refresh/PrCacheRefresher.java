/*
 * Starts a background thread for each request, one to copy condition records into the pricing
 * condition cache and one to delete cache entries by key, and returns without waiting.
 */
package com.sap.custdev.projects.fbs.slc.prc.cache.refresh;

import com.sap.custdev.projects.fbs.slc.prc.cache.ConditionTabRow;

import java.util.List;

public class PrCacheRefresher {
 
	
	public static void conditionCacheRefresh (List<ConditionTabRow> arrConditionRecords) 
	{
		PrCacheRefresherThread refresher = new PrCacheRefresherThread(arrConditionRecords, null);
		refresher.start();		
	}
	
	public static void deleteFromConditionCache( List<String> keys)
	{
		PrCacheRefresherThread refresher = new PrCacheRefresherThread(null, keys);
		refresher.start();		
	}

}
