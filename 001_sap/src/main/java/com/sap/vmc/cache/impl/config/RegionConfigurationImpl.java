/*
 * Holds the settings of one cache region and parses them from text. apply(Properties) hands each
 * key to apply(String, String), which picks the field by the setting's name and uses scope and
 * quota for the values that need parsing. Every getter and setter except getId synchronizes on the
 * instance, so one thread's reads do not interleave with another's update. The id is fixed at
 * construction and never changes. The two quota arrays hold one limit per QuotaLevel, indexed by
 * the level's byte value.
 */
package com.sap.vmc.cache.impl.config;

import com.sap.vmc.cache.admin.RegionConfiguration;
import com.sap.vmc.cache.core.QuotaLevel;
import com.sap.vmc.cache.core.RegionPriority;
import com.sap.vmc.cache.core.RegionScope;
import com.sap.vmc.cache.exception.CacheException;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * The configuration of a cache region, starting from the defaults of {@link RegionConfiguration}.
 * It can be given as properties: "scope" and "invalidation_scope" (0 to 3), "priority" (0 to 4),
 * "count_quota" and "size_quota" (upper, critical and start-of-eviction limit, separated by
 * commas), "storage_plugin", "eviction_policy", "cache_reader", and "trace", "synchronous",
 * "store_reader_misses", "client_dependent" (true or false).
 */
public class RegionConfigurationImpl implements RegionConfiguration, Serializable {

    private static final long serialVersionUID = 1L;

    private final int id;

    private RegionScope regionScope = DEFAULT_REGION_SCOPE;

    private RegionScope invalidationScope = DEFAULT_INVALIDATION_SCOPE;

    private RegionPriority priority = DEFAULT_REGION_PRIORITY;

    /**
     * The array is cloned so that setSizeQuota and quota write into this instance's own array and
     * not into the shared DEFAULT_SIZE_QUOTA constant, which every other configuration also starts
     * from.
     */
    private final int[] sizeQuota = DEFAULT_SIZE_QUOTA.clone();

    private final int[] countQuota = DEFAULT_COUNT_QUOTA.clone();

    private boolean traceMode = DEFAULT_TRACE_MODE;

    private boolean synchronous = DEFAULT_SYNCHRONIZATION_MODE;

    private boolean storeReaderMiss = DEFAULT_STORE_READER_MISSES;

    private boolean clientDependent = DEFAULT_CLIENT_DEPENDENT;

    private String storagePluginName = DEFAULT_STORAGE_PLUGIN;

    private String evictionPolicyName = DEFAULT_EVICTION_POLICY;

    private String cacheReaderName = DEFAULT_CACHE_READER;

    /**
     * In CacheAdminImpl.defineRegion the id comes from ConfigurationStore.nextId, so ids are 1, 2,
     * 3 and so on within one store.
     */
    public RegionConfigurationImpl(int id) {
        this.id = id;
    }

    /**
     * Applies the settings given as properties (see the class description).
     * 
     * @throws CacheException if a setting is not valid
     */
    public synchronized void apply(Properties props) throws CacheException {
        // CacheAdminImpl.defineRegion(String) passes null here, and that region keeps every
        // default.
        if (props == null) {
            return;
        }
        // Keys are applied in the order the Properties iterate them. If one key fails, the keys
        // applied before it keep their new values.
        for (Iterator it = props.keySet().iterator(); it.hasNext();) {
            String name = (String) it.next();
            apply(name, props.getProperty(name));
        }
    }

    /**
     * Applies one setting (see the class description).
     * 
     * @throws CacheException if the setting is unknown or its value not valid
     */
    public synchronized void apply(String name, String value) throws CacheException {
        // Only NumberFormatException is translated below. Text settings are stored as given, with
        // no check, while their setters reject null.
        try {
            if ("scope".equals(name)) {
                regionScope = scope(value);
            } else if ("invalidation_scope".equals(name)) {
                invalidationScope = scope(value);
            } else if ("priority".equals(name)) {
                // For example, "2" is trimmed and parsed to 2 and passed to getRegionPriority. A
                // number that maps to no priority returns null and is rejected here, not stored.
                RegionPriority p = RegionPriority.getRegionPriority(Integer.parseInt(value.trim()));
                if (p == null) {
                    throw new CacheException("Not a valid region priority: " + value);
                }
                priority = p;
            } else if ("count_quota".equals(name)) {
                quota(countQuota, value);
            } else if ("size_quota".equals(name)) {
                quota(sizeQuota, value);
            } else if ("storage_plugin".equals(name)) {
                storagePluginName = value;
            } else if ("eviction_policy".equals(name)) {
                evictionPolicyName = value;
            } else if ("cache_reader".equals(name)) {
                cacheReaderName = value;
            } else if ("trace".equals(name)) {
                // Boolean.valueOf gives true only for "true" in any letter case, so a value such
                // as "yes" or "1" quietly sets false instead of failing.
                traceMode = Boolean.valueOf(value.trim()).booleanValue();
            } else if ("synchronous".equals(name)) {
                synchronous = Boolean.valueOf(value.trim()).booleanValue();
            } else if ("store_reader_misses".equals(name)) {
                storeReaderMiss = Boolean.valueOf(value.trim()).booleanValue();
            } else if ("client_dependent".equals(name)) {
                clientDependent = Boolean.valueOf(value.trim()).booleanValue();
            } else {
                // A misspelled key fails the whole apply, and with it the region definition in
                // CacheAdminImpl.
                throw new CacheException("Unknown region setting: " + name);
            }
        } catch (NumberFormatException e) {
            // This also catches a bad part of a quota and a scope outside the byte range, so every
            // parse failure reaches the caller as a CacheException that names the setting.
            throw new CacheException("Not a valid value of " + name + ": " + value, e);
        }
    }

    private static RegionScope scope(String value) throws CacheException {
        // A value outside -128..127, such as "300", fails Byte.parseByte. A byte that maps to no
        // scope returns null and is rejected just below.
        RegionScope scope = RegionScope.getRegionScope(Byte.parseByte(value.trim()));
        if (scope == null) {
            throw new CacheException("Not a valid region scope: " + value);
        }
        return scope;
    }

    private static void quota(int[] quota, String value) throws CacheException {
        // For example, "100, 80, 60" splits into three parts, matching the upper, critical and
        // start-of-eviction limits. String.split drops trailing empty parts, so "100,80," has only
        // two parts and fails the count check.
        String[] parts = value.split(",");
        if (parts.length != QuotaLevel.NUMBER_LIMITS) {
            throw new CacheException("A quota needs " + QuotaLevel.NUMBER_LIMITS + " limits: " + value);
        }
        // Parsing into a separate array first means a bad part such as "100,x,60" throws before
        // anything is copied, and the quota keeps all of its old limits.
        int[] parsed = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            parsed[i] = Integer.parseInt(parts[i].trim());
        }
        System.arraycopy(parsed, 0, quota, 0, parsed.length);
    }

    public int getId() {
        return id;
    }

    public synchronized RegionScope getRegionScope() {
        return regionScope;
    }

    public synchronized RegionScope getInvalidationScope() {
        return invalidationScope;
    }

    public synchronized void setInvalidationScope(RegionScope scope) {
        this.invalidationScope = scope;
    }

    public synchronized RegionPriority getRegionPriority() {
        return priority;
    }

    public synchronized void setRegionPriority(RegionPriority priority) {
        this.priority = priority;
    }

    /**
     * The level's byte value is used directly as the array index.
     */
    public synchronized int getSizeQuota(QuotaLevel level) {
        return sizeQuota[level.toByte()];
    }

    public synchronized void setSizeQuota(QuotaLevel level, int iSizeQuota) {
        sizeQuota[level.toByte()] = iSizeQuota;
    }

    /** Sets the limits given in the map of QuotaLevel to Integer. */
    public synchronized void setSizeQuota(Map mLevels) {
        setQuota(sizeQuota, mLevels);
    }

    public synchronized int getCountQuota(QuotaLevel level) {
        return countQuota[level.toByte()];
    }

    public synchronized void setCountQuota(QuotaLevel level, int iQuota) {
        countQuota[level.toByte()] = iQuota;
    }

    /** Sets the limits given in the map of QuotaLevel to Integer. */
    public synchronized void setCountQuota(Map mLevels) {
        setQuota(countQuota, mLevels);
    }

    /**
     * Only the levels present in the map change, and the others keep their limits. A key that is
     * not a QuotaLevel, or a value that is not a Number, throws ClassCastException. That can
     * happen after earlier entries have already been written.
     */
    private static void setQuota(int[] quota, Map levels) {
        for (Iterator it = levels.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            quota[((QuotaLevel) entry.getKey()).toByte()] = ((Number) entry.getValue()).intValue();
        }
    }

    public synchronized boolean getTraceMode() {
        return traceMode;
    }

    public synchronized void setTraceMode(boolean bTrace) {
        this.traceMode = bTrace;
    }

    public synchronized boolean isSynchronous() {
        return synchronous;
    }

    public synchronized void setSynchronous(boolean bSynchronousMode) {
        this.synchronous = bSynchronousMode;
    }

    public synchronized boolean isStoreReaderMiss() {
        return storeReaderMiss;
    }

    public synchronized void setStoreReaderMiss(boolean bStoreMisses) {
        this.storeReaderMiss = bStoreMisses;
    }

    public synchronized boolean isClientDependent() {
        return clientDependent;
    }

    public synchronized void setClientDependent(boolean bClientDependentMode) {
        this.clientDependent = bClientDependentMode;
    }

    public synchronized String getStoragePluginName() {
        return storagePluginName;
    }

    public synchronized void setStoragePluginName(String sStoragePlugin) throws CacheException {
        if (sStoragePlugin == null) {
            throw new CacheException("No storage plugin given");
        }
        this.storagePluginName = sStoragePlugin;
    }

    public synchronized String getEvictionPolicyName() {
        return evictionPolicyName;
    }

    public synchronized void setEvictionPolicyName(String sEvictionPolicyName) throws CacheException {
        if (sEvictionPolicyName == null) {
            throw new CacheException("No eviction policy given");
        }
        this.evictionPolicyName = sEvictionPolicyName;
    }

    public synchronized String getCacheReaderName() {
        return cacheReaderName;
    }

    /**
     * Unlike the two setters above, this one accepts null. CacheAdminImpl.newRegion reads null as
     * a region with no cache reader.
     */
    public synchronized void setCacheReaderName(String strReaderName) throws CacheException {
        this.cacheReaderName = strReaderName;
    }

    /**
     * Whether the region stores copies of its objects, as the copy-only storages do.
     */
    public synchronized boolean isCopyOnlyStorage() {
        // This is a case-sensitive substring test: "mycopyonlystore" counts, but "CopyOnly" does
        // not. A null name counts as not copy-only.
        return storagePluginName != null && storagePluginName.indexOf("copyonly") >= 0;
    }
}
