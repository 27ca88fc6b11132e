package com.sap.vmc.cache.impl;

import com.sap.vmc.cache.admin.Monitor;

/**
 * The statistics of the whole cache: the counts of every ended request added up.
 */
public class SharedMonitor {

    private long totalNumberOfGets;

    private long successfulNumberOfGets;

    private long numberOfOnPutEvictions;

    private long numberOfBackgroundEvictions;

    private long sizeOfOnPutEvictions;

    private long sizeOfBackgroundEvictions;

    /** Adds the counts of the request monitor to the totals. */
    public synchronized void update(RequestMonitor requestMonitor) {
        totalNumberOfGets += requestMonitor.getTotalNumberOfGets();
        successfulNumberOfGets += requestMonitor.getSuccessfulNumberOfGets();
        numberOfOnPutEvictions += requestMonitor.getNumberOfOnPutEvictions();
        numberOfBackgroundEvictions += requestMonitor.getNumberOfBackgroundEvictions();
        sizeOfOnPutEvictions += requestMonitor.getSizeOfOnPutEvictions();
        sizeOfBackgroundEvictions += requestMonitor.getSizeOfBackgroundEvictions();
    }

    /** A snapshot of the totals, with the given current size of the cache. */
    public synchronized Monitor getMonitor(long currentCacheSize) {
        MonitorImpl monitor = new MonitorImpl();
        monitor.currentCacheSize = currentCacheSize;
        monitor.totalNumberOfGets = totalNumberOfGets;
        monitor.successfulNumberOfGets = successfulNumberOfGets;
        monitor.numberOfOnPutEvictions = numberOfOnPutEvictions;
        monitor.numberOfBackgroundEvictions = numberOfBackgroundEvictions;
        monitor.sizeOfOnPutEvictions = sizeOfOnPutEvictions;
        monitor.sizeOfBackgroundEvictions = sizeOfBackgroundEvictions;
        return monitor;
    }
}
