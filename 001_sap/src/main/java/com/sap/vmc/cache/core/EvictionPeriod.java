package com.sap.vmc.cache.core;

import java.io.Serializable;

/**
 * The period after which an absolute eviction time recurs, e.g. an element evicted daily at
 * 3:00.
 */
public final class EvictionPeriod implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final EvictionPeriod HOURLY = new EvictionPeriod(3600000L, "Hourly eviction period");

    public static final EvictionPeriod DAILY = new EvictionPeriod(86400000L, "Daily eviction period");

    public static final EvictionPeriod WEEKLY = new EvictionPeriod(604800000L, "Weekly eviction period");

    private final long period;

    private final String description;

    private EvictionPeriod(long period, String description) {
        this.period = period;
        this.description = description;
    }

    /** The length of the period in milliseconds. */
    public long getPeriod() {
        return period;
    }

    public boolean equals(Object o) {
        return o instanceof EvictionPeriod && ((EvictionPeriod) o).period == period;
    }

    public int hashCode() {
        return (int) (period ^ (period >>> 32));
    }

    public String toString() {
        return description;
    }
}
