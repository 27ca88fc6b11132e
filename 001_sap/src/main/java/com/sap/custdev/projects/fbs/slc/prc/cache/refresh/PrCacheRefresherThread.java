/*
 * Runs a cache refresh off the caller's thread: it first applies the copied condition records,
 * then deletes the given keys, and either may be null.
 */
package com.sap.custdev.projects.fbs.slc.prc.cache.refresh;

import com.sap.custdev.projects.fbs.slc.prc.cache.ConditionTabRow;

import java.util.ArrayList;
import java.util.List;

public class PrCacheRefresherThread extends Thread {
	/**
	 * Shared by all instances, so refreshes run one at a time across threads.
	 */
	private static Integer lock = 1;
	private ArrayList<ConditionTabRow> localArrConditionRecords ;
	    
	List<String> keys = null;
	
	public PrCacheRefresherThread(List<ConditionTabRow> arrConditionRecords, List<String> keys) {
	   // Copies the list so that later changes by the caller don't affect the run; the keys list
	   // is not copied.
	   localArrConditionRecords = arrConditionRecords != null ? new ArrayList<>(arrConditionRecords) : null;
		this.keys = keys;
	  
	}
  
	@Override
	public void run() {
		synchronized (lock) {
 			if (localArrConditionRecords != null) {
			   PrCacheRefresherProcess.refreshConditionCache(localArrConditionRecords);
 			}
 			if (keys !=null) {
 			   PrCacheRefresherProcess.deleteFromConditionCache(keys);	
 			}
		}	 
 	}
}
