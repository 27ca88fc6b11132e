/*
 * Holds one region's accumulated cache statistics in local memory and can be queued as a list item
 * in CacheService's update queue. Request counts go into a lazily created RequestMonitor; update
 * adds them to the running totals, and getMonitor copies the totals into a new MonitorImpl. map
 * always returns true, create does nothing and delete zeros the totals.
 */
package com.sap.vmc.cache.impl;

import com.sap.vmc.cache.admin.Monitor;
import com.sap.vmc.core.internal.sharing.mutable.MutableLong;
import com.sap.vmc.core.sharing.NotShareableException;
import com.sap.vmc.util.collection.DListItem;

public class LocalRegionMonitor extends DListItem implements
	SharedRegionMonitor {

    private String region;
    private RequestMonitor requestMonitor = null;

    /**
     * Set by insertBefore and insertAfter and cleared by remove, so a monitor that is linked but
     * alone in the list still counts as queued.
     */
    private boolean inUpdateQueue = false;

    // These values are not synchronized and are returned by getMonitor
    // only as a convenience.
    private long totalNumberOfGets;

    private long successfulNumberOfGets;

    private long numberOfOnPutEvictions;

    private long numberOfBackgroundEvictions;

    private long sizeOfOnPutEvictions;

    private long sizeOfBackgroundEvictions;

    public LocalRegionMonitor(String region) {
	this.region = region;
    }

    public String getRegion() {
	return region;
    }

    public boolean map() {
	return true;
    }

    public void create() throws NotShareableException {
    }

    public void delete() {
	clear();
    }

    /**
     * Created on first use; later calls return the same instance, which keeps its counts until
     * someone resets it.
     */
    public RequestMonitor getRequestMonitor() {
	if (requestMonitor == null) {
	    requestMonitor = new RequestMonitor();
	}
	return requestMonitor;
    }

    /**
     * Copies the totals into a new MonitorImpl, so later updates leave the returned monitor
     * unchanged; the current cache size is always reported as 0.
     */
    public Monitor getMonitor() {
	MonitorImpl monitor = new MonitorImpl();
	monitor.totalNumberOfGets = this.totalNumberOfGets;
	monitor.successfulNumberOfGets = this.successfulNumberOfGets;
	monitor.numberOfOnPutEvictions = this.numberOfOnPutEvictions;
	monitor.sizeOfOnPutEvictions = this.sizeOfOnPutEvictions;
	monitor.numberOfBackgroundEvictions = this.numberOfBackgroundEvictions;
	monitor.sizeOfBackgroundEvictions = this.sizeOfBackgroundEvictions;
	monitor.currentCacheSize = 0L;
	return monitor;
    }

    /**
     * Adds the values of the request monitor to this monitor.
     * This method is NOT thread safe.
     */
    public void update() throws NotShareableException {

	this.totalNumberOfGets += requestMonitor.getTotalNumberOfGets();
	this.successfulNumberOfGets += requestMonitor
		.getSuccessfulNumberOfGets();
	this.numberOfOnPutEvictions += requestMonitor
		.getNumberOfOnPutEvictions();
	this.sizeOfOnPutEvictions += requestMonitor.getSizeOfOnPutEvictions();
	this.numberOfBackgroundEvictions += requestMonitor
		.getNumberOfBackgroundEvictions();
	this.sizeOfBackgroundEvictions += requestMonitor
		.getSizeOfBackgroundEvictions();
    }

    /**
     * Unlike update, each setter replaces its total with the value read from the MutableLong.
     */
    public void setTotalNumberOfGets(MutableLong totalNumberOfGets)
	    throws NotShareableException {
	this.totalNumberOfGets = totalNumberOfGets.get();
    }

    public void setSuccessfulNumberOfGets(MutableLong successfulNumberOfGets)
	    throws NotShareableException {
	this.successfulNumberOfGets = successfulNumberOfGets.get();
    }

    public void setNumberOfOnPutEvictions(MutableLong numberOfOnPutEvictions)
	    throws NotShareableException {
	this.numberOfOnPutEvictions = numberOfOnPutEvictions.get();
    }

    public void setNumberOfBackgroundEvictions(
	    MutableLong numberOfBackgroundEvictions)
	    throws NotShareableException {
	this.numberOfBackgroundEvictions = numberOfBackgroundEvictions.get();
    }

    public void setSizeOfOnPutEvictions(MutableLong sizeOfOnPutEvictions)
	    throws NotShareableException {
	this.sizeOfOnPutEvictions = sizeOfOnPutEvictions.get();
    }

    public void setSizeOfBackgroundEvictions(
	    MutableLong sizeOfBackgroundEvictions) throws NotShareableException {
	this.sizeOfBackgroundEvictions = sizeOfBackgroundEvictions.get();
    }

    public void insertBefore(DListItem item) {
	super.insertBefore(item);
	inUpdateQueue = true;
    }

    public void insertAfter(DListItem item) {
	super.insertAfter(item);
	inUpdateQueue = true;
    }

    public void remove() {
	super.remove();
	inUpdateQueue = false;
    }

    public boolean isInUpdateQueue() {
	// True while the monitor has list neighbours or the insert flag is still set.
	return !super.isAlone() || inUpdateQueue;
    }

    private void clear() {
	totalNumberOfGets = 0L;
	successfulNumberOfGets = 0L;
	numberOfOnPutEvictions = 0L;
	numberOfBackgroundEvictions = 0L;
	sizeOfOnPutEvictions = 0L;
	sizeOfBackgroundEvictions = 0L;
    }
}
