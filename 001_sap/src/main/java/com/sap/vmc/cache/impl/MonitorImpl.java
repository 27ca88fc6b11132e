/*
 * Plain holder for one region's statistics. The fields are package-private so LocalRegionMonitor
 * can fill a snapshot directly. Each increment method adds its argument to one counter, while
 * setCurrentCacheSize replaces the size. Nothing is synchronized, so a shared instance needs
 * outside locking.
 */
package com.sap.vmc.cache.impl;

import com.sap.vmc.cache.admin.Monitor;

/**
 * The class <code>MonitorImpl</code> implements the 
 * interface <code>Monitor</code> to monitor the behavior of an associated
 * region.
 */
public final class MonitorImpl implements Monitor {
	
	/**
	 * All counters start at 0 in a new instance.
	 */
	long currentCacheSize;
	long totalNumberOfGets;
	long successfulNumberOfGets;
	long numberOfOnPutEvictions;
	long numberOfBackgroundEvictions;
	long sizeOfOnPutEvictions;
	long sizeOfBackgroundEvictions;

	// ////////////////////////////////////////////////////////////////////
	// Methods inherited from Monitor
	// ////////////////////////////////////////////////////////////////////
	
	public void setCurrentCacheSize(long size) {
	    // Replaces the size rather than adding to it.
	    this.currentCacheSize = size;
	}

	/**
	 * Adds n unchecked: a negative n lowers the count, and a sum past Long.MAX_VALUE wraps to a
	 * negative value.
	 */
	public void incrementNumberOfBackgroundEvictions(long n) {
	    this.numberOfBackgroundEvictions += n;
	}
	    	
	public void incrementNumberOfOnPutEvictions(long n) {
	    this.numberOfOnPutEvictions += n;
	}
	
	public void incrementSizeOfBackgroundEvictions(long n) {
	    this.sizeOfBackgroundEvictions += n;
	}
    	
	public void incrementSizeOfOnPutEvictions(long n) {
	    this.sizeOfOnPutEvictions += n;
	}

	public void incrementSuccessfulNumberOfGets(long n) {
	    this.successfulNumberOfGets += n;
	}

	public void incrementTotalNumberOfGets(long n) {
	    this.totalNumberOfGets += n;
	}

	public long getCurrentCacheSize() {
	    return this.currentCacheSize;
	}

	public long getSuccessfulNumberOfGets() {
	    return this.successfulNumberOfGets;
	}

	public long getTotalNumberOfGets() {
	    return this.totalNumberOfGets;
	}

	public long getNumberOfBackgroundEvictions() {
	    return this.numberOfBackgroundEvictions;
	}

	public long getNumberOfOnPutEvictions() {
	    return this.numberOfOnPutEvictions;
	}
	
	public long getSizeOfBackgroundEvictions() {
	    return this.sizeOfBackgroundEvictions;
	}

	public long getSizeOfOnPutEvictions() {
	    return this.sizeOfOnPutEvictions;
	}
	
}
