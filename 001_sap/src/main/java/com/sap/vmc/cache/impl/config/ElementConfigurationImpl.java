package com.sap.vmc.cache.impl.config;

import com.sap.vmc.cache.core.ElementConfiguration;
import com.sap.vmc.cache.core.EvictionPeriod;

import java.io.Serializable;

/**
 * When the objects of a region expire: a time to live after they were put, and an absolute time,
 * which recurs with the eviction period if one is set. -1 means no such limit.
 */
public class ElementConfigurationImpl implements ElementConfiguration, Serializable {

    private static final long serialVersionUID = 1L;

    private long timeToLive = DEFAULT_TIME_TO_LIVE;

    private long absEvictionTime = DEFAULT_ABS_EVICTION_TIME;

    private EvictionPeriod evictionPeriod;

    public synchronized long getTimeToLive() {
        return timeToLive;
    }

    public synchronized void setTimeToLive(long lTimeTo) {
        this.timeToLive = lTimeTo;
    }

    public synchronized long getAbsEvictionTime() {
        return absEvictionTime;
    }

    public synchronized void setAbsEvictionTime(long lTimeTo) {
        this.absEvictionTime = lTimeTo;
    }

    public synchronized EvictionPeriod getEvictionPeriod() {
        return evictionPeriod;
    }

    public synchronized void setEvictionPeriod(EvictionPeriod periods) {
        this.evictionPeriod = periods;
    }

    public synchronized void setAbsEvictionTime(long lTimeTo, EvictionPeriod period) {
        this.absEvictionTime = lTimeTo;
        this.evictionPeriod = period;
    }

    /**
     * The eviction time is the given day (in milliseconds) plus the time of day.
     */
    public synchronized void setAbsEvictionTime(long lTime, int iHour, int iMinute, int iSecond) {
        this.absEvictionTime = lTime + iHour * 3600000L + iMinute * 60000L + iSecond * 1000L;
    }

    /**
     * Whether an object put at the given time has expired by now.
     */
    public synchronized boolean isExpired(long putTime, long now) {
        if (timeToLive > 0 && now - putTime >= timeToLive) {
            return true;
        }
        if (absEvictionTime < 0) {
            return false;
        }
        long eviction = absEvictionTime;
        if (evictionPeriod != null && eviction <= putTime) {
            long period = evictionPeriod.getPeriod();
            eviction += ((putTime - eviction) / period + 1) * period;
        }
        return putTime < eviction && now >= eviction;
    }
}
