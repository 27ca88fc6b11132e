/*
 * Starts a new KbCacheRefresherThread per call, so a KB cache refresh or delete runs
 * asynchronously and the caller returns immediately.
 */
package com.sap.custdev.projects.fbs.slc.kbo.cache.refresh;

public class KBCacheRefresher
{
	public static void refreshKBCache(KbCacheRefreshData data)
	{
		KbCacheRefresherThread refresher = new KbCacheRefresherThread(data);
		refresher.start();
	}

	public static void deleteFromKBCache(KbCacheRefreshData data)
	{
		KbCacheRefresherThread refresher = new KbCacheRefresherThread(data, true);
		refresher.start();
	}
}
