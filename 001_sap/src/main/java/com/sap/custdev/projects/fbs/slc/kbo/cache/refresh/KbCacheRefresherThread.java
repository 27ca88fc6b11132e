/*
 * Runs one refresh or one delete of the KB cache on its own thread, as chosen by onlyDelete.
 */
package com.sap.custdev.projects.fbs.slc.kbo.cache.refresh;

public class KbCacheRefresherThread extends Thread {

	private KbCacheRefreshData data;
	/**
	 * The literal " " is interned, so every instance locks the same String object.
	 */
	private String monitor = " ";
	private boolean onlyDelete = false;
		
	public KbCacheRefresherThread(KbCacheRefreshData data)
	{
		this(data,false);
	}
	
	public KbCacheRefresherThread(KbCacheRefreshData data, boolean onlyDelete)
	{
		this.data = data;
		this.onlyDelete = onlyDelete;
	}
	
	public void run()
	{
		synchronized (monitor) {
			if(onlyDelete) {
				KbCacheRefresherProcess.deleteFromKBCache(this.data);
			} else {
				KbCacheRefresherProcess.refreshKBCache(this.data);
			}
		}
	}
}
