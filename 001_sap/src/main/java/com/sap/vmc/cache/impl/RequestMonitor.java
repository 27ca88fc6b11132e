/*
 * Counts cache get operations and evictions for one scope, such as a request or a region. Counters
 * and state start at zero, and reset brings them back there. Increments and reset are synchronized
 * on this instance; the getters and the state accessors are not.
 */
package com.sap.vmc.cache.impl;

public class RequestMonitor {

    /** State indicating no active eviction algorithms. */
    public static final int NO_EVICTION_STATE = 0;

    /** State indicating the state of the background eviction algorithm. */
    public static final int BACKGROUND_EVICTION_STATE = 1;

    /** State indicating the active  eviction algorithms. */
    public static final int ACTIVE_EVICTION_STATE = 2;

    private long totalNumberOfGets;

    private long successfulNumberOfGets;

    private long numberOfOnPutEvictions;

    private long numberOfBackgroundEvictions;

    private long sizeOfOnPutEvictions;

    private long sizeOfBackgroundEvictions;

    /**
     * Meant to hold one of the three state constants; reset sets it back to NO_EVICTION_STATE.
     */
    private int state;

    public synchronized void reset() {
	totalNumberOfGets = 0L;
	successfulNumberOfGets = 0L;
	numberOfOnPutEvictions = 0L;
	numberOfBackgroundEvictions = 0L;
	sizeOfOnPutEvictions = 0L;
	sizeOfBackgroundEvictions = 0L;
	state = NO_EVICTION_STATE;
    }

    public int getState() {
	return this.state;
    }

    /**
     * Takes any int without checking it against the state constants.
     */
    public void setState(int state) {
	this.state = state;
    }

    /**
     * Every call counts as a get; a successful one also counts as a hit, so two hits and one miss
     * give total 3 and successful 2.
     */
    public synchronized void incrementGetOperations(boolean successful) {
	totalNumberOfGets++;
	if (successful) {
	    successfulNumberOfGets++;
	}
    }

    /**
     * The no-argument overloads count evictions, while the overloads taking evictedMemory add to
     * the evicted size, so an eviction that should show up in both needs two calls.
     */
    public synchronized void incrementOnPutEviction() {
	numberOfOnPutEvictions++;
    }

    public synchronized void incrementBackgroundEviction() {
	numberOfBackgroundEvictions++;
    }

    public synchronized void incrementOnPutEviction(long evictedMemory) {
	sizeOfOnPutEvictions += evictedMemory;
    }

    public synchronized void incrementBackgroundEviction(long evictedMemory) {
	sizeOfBackgroundEvictions += evictedMemory;
    }

    public long getTotalNumberOfGets() {
	return totalNumberOfGets;
    }

    public long getSuccessfulNumberOfGets() {
	return successfulNumberOfGets;
    }

    public long getNumberOfOnPutEvictions() {
	return numberOfOnPutEvictions;
    }

    public long getNumberOfBackgroundEvictions() {
	return numberOfBackgroundEvictions;
    }

    public long getSizeOfOnPutEvictions() {
	return sizeOfOnPutEvictions;
    }

    public long getSizeOfBackgroundEvictions() {
	return sizeOfBackgroundEvictions;
    }
}
