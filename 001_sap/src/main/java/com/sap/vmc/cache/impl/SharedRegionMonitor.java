package com.sap.vmc.cache.impl;

import com.sap.vmc.cache.admin.Monitor;
import com.sap.vmc.core.internal.sharing.mutable.MutableLong;
import com.sap.vmc.core.sharing.NotShareableException;
import com.sap.vmc.util.collection.DListItem;

/**
 * The statistics of a cache region: the counts of the current request (its request monitor) and
 * the totals they are added to at the end of each request. A monitor with counts to add waits in
 * the cache service's update queue.
 */
public interface SharedRegionMonitor {

    String getRegion();

    /** Whether the totals are available to this virtual machine. */
    boolean map();

    /** Creates the storage of the totals. */
    void create() throws NotShareableException;

    /** Drops the totals. */
    void delete();

    RequestMonitor getRequestMonitor();

    Monitor getMonitor();

    /** Adds the counts of the request monitor to the totals. */
    void update() throws NotShareableException;

    void setTotalNumberOfGets(MutableLong totalNumberOfGets) throws NotShareableException;

    void setSuccessfulNumberOfGets(MutableLong successfulNumberOfGets) throws NotShareableException;

    void setNumberOfOnPutEvictions(MutableLong numberOfOnPutEvictions) throws NotShareableException;

    void setNumberOfBackgroundEvictions(MutableLong numberOfBackgroundEvictions) throws NotShareableException;

    void setSizeOfOnPutEvictions(MutableLong sizeOfOnPutEvictions) throws NotShareableException;

    void setSizeOfBackgroundEvictions(MutableLong sizeOfBackgroundEvictions) throws NotShareableException;

    void insertBefore(DListItem item);

    void insertAfter(DListItem item);

    void remove();

    DListItem getNext();

    boolean isInUpdateQueue();
}
