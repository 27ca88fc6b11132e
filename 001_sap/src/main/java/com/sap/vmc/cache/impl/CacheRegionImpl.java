package com.sap.vmc.cache.impl;

import com.sap.vmc.cache.CacheControl;
import com.sap.vmc.cache.CacheFacade;
import com.sap.vmc.cache.CacheGroup;
import com.sap.vmc.cache.admin.CacheRegionAdmin;
import com.sap.vmc.cache.admin.Monitor;
import com.sap.vmc.cache.admin.RegionConfiguration;
import com.sap.vmc.cache.core.ElementConfiguration;
import com.sap.vmc.cache.core.QuotaLevel;
import com.sap.vmc.cache.exception.CacheException;
import com.sap.vmc.cache.impl.config.ConfigurationStore;
import com.sap.vmc.cache.impl.config.ElementConfigurationImpl;
import com.sap.vmc.cache.impl.config.RegionConfigurationImpl;
import com.sap.vmc.cache.spi.resource.CacheReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A cache region of this virtual machine. Its objects are kept under their keys in the order of
 * their last use, so the least recently used go first when the region exceeds the upper limit of
 * its count or size quota; it then gives up objects down to the start-of-eviction limit. A region
 * with a copy-only storage keeps its objects serialized and hands out copies; any other keeps the
 * objects themselves. Objects expire as the element configuration says.
 */
public class CacheRegionImpl implements CacheRegionAdmin {

    /** One cached object with its attributes and the group it was put in (null for none). */
    private static final class Entry {
        Object value;
        byte[] bytes;
        Map attributes;
        String group;
        long putTime;
        int size;
    }

    /** A reader's miss, kept when the region stores reader misses. */
    private static final Object MISS = new Object();

    private final String name;

    private final String appName;

    private final RegionConfigurationImpl configuration;

    private final ElementConfigurationImpl elementConfiguration;

    private final ConfigurationStore store;

    private final ConfigurationStore.RegionMetaData metaData;

    private final CacheReader reader;

    private final long creationTimeStamp;

    private final LinkedHashMap entries = new LinkedHashMap(16, 0.75f, true);

    private final Map groups = new HashMap();

    private final CacheFacadeImpl facade;

    private final LocalRegionMonitor monitor;

    private long size;

    public CacheRegionImpl(String name, String appName, RegionConfigurationImpl configuration,
            ElementConfigurationImpl elementConfiguration, ConfigurationStore store, CacheReader reader) {
        this.name = name;
        this.appName = appName;
        this.configuration = configuration;
        this.elementConfiguration = elementConfiguration;
        this.store = store;
        this.reader = reader;
        this.creationTimeStamp = System.currentTimeMillis();
        this.metaData = new ConfigurationStore.RegionMetaData(name, appName, configuration, elementConfiguration);
        this.monitor = new LocalRegionMonitor(name);
        this.facade = new CacheFacadeImpl(this, store);
    }

    public String getRegionName() {
        return name;
    }

    public String getAppName() {
        return appName;
    }

    public CacheFacade getCacheFacade() {
        return facade;
    }

    public CacheControl getCacheControl() {
        return new CacheControlImpl(this);
    }

    /** The group of the name in this region, created on first use. */
    public synchronized CacheGroup getCacheGroup(String group) {
        CacheGroup cacheGroup = (CacheGroup) groups.get(group);
        if (cacheGroup == null) {
            cacheGroup = new CacheGroupImpl(this, group, store);
            groups.put(group, cacheGroup);
        }
        return cacheGroup;
    }

    public RegionConfiguration getRegionConfiguration() {
        return configuration;
    }

    public ElementConfiguration getElementConfiguration() {
        return elementConfiguration;
    }

    public long getCreationTimeStamp() {
        return creationTimeStamp;
    }

    public long getPriority() {
        return configuration.getRegionPriority().getPriority();
    }

    public synchronized boolean isEmpty() {
        removeExpired();
        return entries.isEmpty();
    }

    /** The bytes the stored copies take; 0 for a region that keeps the objects themselves. */
    public synchronized int getSize() {
        return (int) size;
    }

    public synchronized int getCount() {
        return entries.size();
    }

    public ConfigurationStore.RegionMetaData getRegionMetaData() {
        return metaData;
    }

    public Monitor getMonitor() {
        MonitorImpl result = (MonitorImpl) monitor.getMonitor();
        result.setCurrentCacheSize(getSize());
        return result;
    }

    public RequestMonitor getRequestMonitor() {
        return monitor.getRequestMonitor();
    }

    /**
     * Gives up the expired objects, and the least recently used ones while the region is above the
     * start-of-eviction limits; true if anything was given up.
     */
    public synchronized boolean evict() {
        long sizeBefore = size;
        int countBefore = entries.size();
        removeExpired();
        shrink(configuration.getCountQuota(QuotaLevel.START_OF_EVICTION_LIMIT),
                configuration.getSizeQuota(QuotaLevel.START_OF_EVICTION_LIMIT));
        int evicted = countBefore - entries.size();
        if (evicted > 0) {
            RequestMonitor requestMonitor = touchMonitor();
            for (int i = 0; i < evicted; i++) {
                requestMonitor.incrementBackgroundEviction();
                CacheService.getRequestMonitor().incrementBackgroundEviction();
            }
            requestMonitor.incrementBackgroundEviction(sizeBefore - size);
            CacheService.getRequestMonitor().incrementBackgroundEviction(sizeBefore - size);
        }
        return evicted > 0;
    }

    public void checkEviction() {
        if (isAboveLimit(QuotaLevel.CRITICAL_LIMIT)) {
            evict();
        }
    }

    private synchronized boolean isAboveLimit(QuotaLevel level) {
        return entries.size() > configuration.getCountQuota(level)
                || (configuration.isCopyOnlyStorage() && size > configuration.getSizeQuota(level));
    }

    /** Puts the region's request monitor in the cache service's update queue and returns it. */
    private RequestMonitor touchMonitor() {
        RequestMonitor requestMonitor = monitor.getRequestMonitor();
        if (!monitor.isInUpdateQueue()) {
            CacheService.addSharedRegionMonitor(monitor);
        }
        return requestMonitor;
    }

    // --------------------------------------------------------- storage

    synchronized void put(String key, Object value, Map attributes, String group) throws CacheException {
        if (key == null) {
            throw new NullPointerException("The parameter \"key\" is null");
        }
        Entry entry = new Entry();
        entry.putTime = System.currentTimeMillis();
        entry.group = group;
        entry.attributes = attributes == null ? new HashMap() : new HashMap(attributes);
        if (configuration.isCopyOnlyStorage() && value != MISS) {
            entry.bytes = serialize(value);
            entry.size = entry.bytes.length;
        } else {
            entry.value = value;
        }
        Entry old = (Entry) entries.put(key, entry);
        if (old != null) {
            size -= old.size;
        }
        size += entry.size;
        if (isAboveLimit(QuotaLevel.UPPER_LIMIT)) {
            long sizeBefore = size;
            int countBefore = entries.size();
            shrink(configuration.getCountQuota(QuotaLevel.START_OF_EVICTION_LIMIT),
                    configuration.getSizeQuota(QuotaLevel.START_OF_EVICTION_LIMIT));
            RequestMonitor requestMonitor = touchMonitor();
            for (int i = entries.size(); i < countBefore; i++) {
                requestMonitor.incrementOnPutEviction();
                CacheService.getRequestMonitor().incrementOnPutEviction();
            }
            requestMonitor.incrementOnPutEviction(sizeBefore - size);
            CacheService.getRequestMonitor().incrementOnPutEviction(sizeBefore - size);
        }
    }

    /** Gives up the least recently used objects until the region is within the limits. */
    private void shrink(int countLimit, int sizeLimit) {
        Iterator it = entries.values().iterator();
        while (it.hasNext()
                && (entries.size() > countLimit || (configuration.isCopyOnlyStorage() && size > sizeLimit))) {
            Entry entry = (Entry) it.next();
            size -= entry.size;
            it.remove();
        }
    }

    private void removeExpired() {
        long now = System.currentTimeMillis();
        for (Iterator it = entries.values().iterator(); it.hasNext();) {
            Entry entry = (Entry) it.next();
            if (elementConfiguration.isExpired(entry.putTime, now)) {
                size -= entry.size;
                it.remove();
            }
        }
    }

    /** The live entry of the key in the group (null for any group), or null. */
    private Entry entry(String key, String group) {
        Entry entry = (Entry) entries.get(key);
        if (entry == null) {
            return null;
        }
        if (elementConfiguration.isExpired(entry.putTime, System.currentTimeMillis())) {
            entries.remove(key);
            size -= entry.size;
            return null;
        }
        if (group != null && !group.equals(entry.group)) {
            return null;
        }
        return entry;
    }

    /**
     * The object of the key; on a miss the region's cache reader, if any, reads it with the args
     * and the region keeps what it read. With copy, the caller gets its own copy.
     */
    synchronized Object get(String key, Object args, boolean useReader, boolean copy, String group) {
        Entry entry = entry(key, group);
        Object value = null;
        if (entry != null) {
            value = entry.bytes != null ? deserialize(entry.bytes) : (copy ? copyOf(entry.value) : entry.value);
        } else if (useReader && reader != null) {
            value = reader.get(key, args);
            try {
                if (value != null) {
                    put(key, value, null, group);
                } else if (configuration.isStoreReaderMiss()) {
                    put(key, MISS, null, group);
                }
            } catch (CacheException e) {
                // what was read is handed out, only the region does not keep it
            }
            if (copy && value != null && !configuration.isCopyOnlyStorage()) {
                value = copyOf(value);
            }
        }
        if (value == MISS) {
            value = null;
        }
        RequestMonitor requestMonitor = touchMonitor();
        requestMonitor.incrementGetOperations(value != null);
        CacheService.getRequestMonitor().incrementGetOperations(value != null);
        return value;
    }

    /** The attributes of the key's object, or null if there is none. */
    synchronized Map getAttributes(String key, String group) {
        Entry entry = entry(key, group);
        return entry == null ? null : new HashMap(entry.attributes);
    }

    synchronized void putAttributes(String key, Map attributes, String group) throws CacheException {
        Entry entry = entry(key, group);
        if (entry == null) {
            throw new CacheException("No object cached under the key " + key + " in region " + name);
        }
        entry.attributes = attributes == null ? new HashMap() : new HashMap(attributes);
    }

    synchronized boolean containsKey(String key, String group) {
        Entry entry = entry(key, group);
        return entry != null && entry.value != MISS;
    }

    /** The keys of the group's objects (all objects for group null), with the given attributes. */
    synchronized List keys(String group, Map attributes) {
        removeExpired();
        List keys = new ArrayList();
        for (Iterator it = entries.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            Entry entry = (Entry) e.getValue();
            if (entry.value == MISS || (group != null && !group.equals(entry.group))) {
                continue;
            }
            if (attributes != null && !entry.attributes.entrySet().containsAll(attributes.entrySet())) {
                continue;
            }
            keys.add(e.getKey());
        }
        return keys;
    }

    /** The objects of the group (all objects for group null). */
    synchronized Collection values(String group) {
        List keys = keys(group, null);
        List values = new ArrayList(keys.size());
        for (Iterator it = keys.iterator(); it.hasNext();) {
            Entry entry = (Entry) entries.get(it.next());
            values.add(entry.bytes != null ? deserialize(entry.bytes) : entry.value);
        }
        return values;
    }

    /** Removes the objects of the keys that belong to the group (any group for null). */
    synchronized void remove(Collection keys, String group) {
        for (Iterator it = keys.iterator(); it.hasNext();) {
            Object key = it.next();
            Entry entry = (Entry) entries.get(key);
            if (entry != null && (group == null || group.equals(entry.group))) {
                entries.remove(key);
                size -= entry.size;
            }
        }
    }

    private static byte[] serialize(Object value) throws CacheException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(out);
            oos.writeObject(value);
            oos.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new CacheException("The object cannot be copied into the cache: " + e, e);
        }
    }

    private static Object deserialize(byte[] bytes) {
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes)) {
                protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    try {
                        return Class.forName(desc.getName(), false, Thread.currentThread().getContextClassLoader());
                    } catch (ClassNotFoundException e) {
                        return super.resolveClass(desc);
                    }
                }
            };
            return in.readObject();
        } catch (IOException e) {
            throw new IllegalStateException("The cached object cannot be read: " + e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("The cached object cannot be read: " + e);
        }
    }

    /** A copy of a serializable object; any other object is handed out itself. */
    private static Object copyOf(Object value) {
        if (!(value instanceof Serializable)) {
            return value;
        }
        try {
            return deserialize(serialize(value));
        } catch (CacheException e) {
            return value;
        }
    }

    public String toString() {
        return "CacheRegionImpl [name=<" + name + ">, appName=<" + appName + ">, count=<" + entries.size() + ">]";
    }
}
