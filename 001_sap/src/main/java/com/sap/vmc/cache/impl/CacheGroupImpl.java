/*
 * Each operation forwards to the region's package-level methods with this group's name as the last
 * argument, so the region's lock, expiry check and group filter apply to every key. The bulk forms
 * loop over the keys and call the region once per key, so a bulk call is not atomic: other threads
 * may change the region between keys, and a CacheException part way through a map put leaves the
 * earlier keys stored. The synchronous and suppressInvalidation flags are dropped, and each
 * invalidate form forwards to the matching remove.
 */
package com.sap.vmc.cache.impl;

import com.sap.vmc.cache.CacheGroup;
import com.sap.vmc.cache.core.ElementConfiguration;
import com.sap.vmc.cache.core.ElementConfigurationInfo;
import com.sap.vmc.cache.exception.CacheException;
import com.sap.vmc.cache.impl.config.ConfigurationStore;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The objects of a named group of a cache region. The group of no name (null) is the region
 * itself: it reads, removes and invalidates every object of the region, and puts objects in no
 * group. This virtual machine is the only cache that holds the objects, so invalidating takes
 * them out as removing does, and both happen at once whatever synchronous says.
 */
public class CacheGroupImpl implements CacheGroup {

    private final CacheRegionImpl region;

    private final String group;

    private final ConfigurationStore store;

    public CacheGroupImpl(CacheRegionImpl region, String group, ConfigurationStore store) {
        this.region = region;
        this.group = group;
        this.store = store;
    }

    public String getGroupName() {
        return group;
    }

    public ElementConfiguration getElementConfiguration() {
        return region.getElementConfiguration();
    }

    public ElementConfigurationInfo getElementConfigurationInfo() {
        return region.getElementConfiguration();
    }

    public void put(String key, Object cachedObject) throws CacheException {
        // The region replaces any object under the key, turns the null attributes into an empty
        // map, and may evict least recently used objects of any group if the region goes above its
        // upper limit.
        region.put(key, cachedObject, null, group);
    }

    public void put(Map keyToObject) throws CacheException {
        put(keyToObject, (Map) null);
    }

    public void put(String key, Object cachedObject, boolean synchronous, boolean suppressInvalidation)
            throws CacheException {
        put(key, cachedObject);
    }

    public void put(Map keyToObject, boolean synchronous, boolean suppressInvalidation) throws CacheException {
        put(keyToObject);
    }

    public void put(String key, Object cachedObject, Map attributes) throws CacheException {
        region.put(key, cachedObject, attributes, group);
    }

    public void put(Map keyToObject, Map keyToAttributes) throws CacheException {
        for (Iterator it = keyToObject.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            // With no attribute map, or a key missing from it, the object gets null attributes,
            // which the region stores as an empty map.
            Map attributes = keyToAttributes == null ? null : (Map) keyToAttributes.get(entry.getKey());
            region.put((String) entry.getKey(), entry.getValue(), attributes, group);
        }
    }

    public void put(String key, Object cachedObject, Map attributes, boolean synchronous,
            boolean suppressInvalidation) throws CacheException {
        put(key, cachedObject, attributes);
    }

    public void put(Map keyToObject, Map keyToAttributes, boolean synchronous, boolean suppressInvalidation)
            throws CacheException {
        put(keyToObject, keyToAttributes);
    }

    public void putAttributes(String key, Map attributes) throws CacheException {
        region.putAttributes(key, attributes, group);
    }

    public void putAttributes(Map keyToAttributes) throws CacheException {
        for (Iterator it = keyToAttributes.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            region.putAttributes((String) entry.getKey(), (Map) entry.getValue(), group);
        }
    }

    public Object get(String key) {
        // useReader is false, so a miss returns null without asking the region's cache reader;
        // only the forms with args read through.
        return region.get(key, null, false, false, group);
    }

    public Object get(String key, Object args) {
        // On a miss the region's reader is called with args and what it returns is kept in this
        // group; a stored reader miss comes back as null.
        return region.get(key, args, true, false, group);
    }

    public Map get(Set keys) {
        return get(keys, false);
    }

    public Map get(Map keys) {
        return get(keys, false);
    }

    public Object get(String key, boolean copy) {
        return region.get(key, null, false, copy, group);
    }

    public Object get(String key, Object args, boolean copy) {
        return region.get(key, args, true, copy, group);
    }

    public Map get(Set keySet, boolean copy) {
        Map result = new HashMap();
        for (Iterator it = keySet.iterator(); it.hasNext();) {
            String key = (String) it.next();
            Object value = region.get(key, null, false, copy, group);
            // Keys with no live object are left out. For example, asking for {"a", "b"} with only
            // "a" cached gives a map of one entry.
            if (value != null) {
                result.put(key, value);
            }
        }
        return result;
    }

    public Map get(Map keys, boolean copy) {
        Map result = new HashMap();
        for (Iterator it = keys.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            Object value = region.get((String) entry.getKey(), entry.getValue(), true, copy, group);
            if (value != null) {
                result.put(entry.getKey(), value);
            }
        }
        return result;
    }

    public Map getAttributes(String key) {
        return region.getAttributes(key, group);
    }

    /** The attributes of the key's object; on a miss the object is read first, as get does. */
    public Map getAttributes(String key, Object args) {
        // The value the read returns is dropped; the read only serves to load and store the object
        // so the attributes below exist, and it counts as a get in the region's monitor. If the
        // reader returns null and the region does not store reader misses, the result below is
        // null.
        if (!region.containsKey(key, group)) {
            region.get(key, args, true, false, group);
        }
        return region.getAttributes(key, group);
    }

    public Map getAttributes(Set keys) {
        return getAttributes(keys, false);
    }

    public Map getAttributes(Map keys) {
        return getAttributes(keys, false);
    }

    /** Attributes are always handed out as a copy. */
    public Map getAttributes(String key, boolean copy) {
        return getAttributes(key);
    }

    public Map getAttributes(String key, Object args, boolean copy) {
        return getAttributes(key, args);
    }

    public Map getAttributes(Set keySet, boolean copy) {
        Map result = new HashMap();
        for (Iterator it = keySet.iterator(); it.hasNext();) {
            String key = (String) it.next();
            // This form does not use the reader, so a key with no cached object is simply left
            // out.
            Map attributes = getAttributes(key);
            if (attributes != null) {
                result.put(key, attributes);
            }
        }
        return result;
    }

    public Map getAttributes(Map keys, boolean copy) {
        Map result = new HashMap();
        for (Iterator it = keys.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            // With args, each key that is missing is read through the region's reader before its
            // attributes are taken.
            Map attributes = getAttributes((String) entry.getKey(), entry.getValue());
            if (attributes != null) {
                result.put(entry.getKey(), attributes);
            }
        }
        return result;
    }

    public void remove() {
        // The region's keys skip stored reader misses, so those entries stay after a remove of the
        // whole group.
        region.remove(region.keys(group, null), group);
    }

    public void remove(String key) {
        // A key whose object belongs to another group is left alone; for the null group it is
        // removed whatever its group.
        region.remove(Arrays.asList(new String[] { key }), group);
    }

    public void remove(Set keySet) {
        region.remove(new HashSet(keySet), group);
    }

    public void remove(Map attributes) {
        // Only objects whose attributes contain every entry of the given map are removed. For
        // example, {"type" = "x"} removes an object with {"type" = "x", "owner" = "y"} but not one
        // with {"type" = "z"}.
        region.remove(region.keys(group, attributes), group);
    }

    public void remove(boolean synchronous, boolean suppressInvalidation) {
        remove();
    }

    public void remove(String key, boolean synchronous, boolean suppressInvalidation) {
        remove(key);
    }

    public void remove(Set keySet, boolean synchronous, boolean suppressInvalidation) {
        remove(keySet);
    }

    public void remove(Map attributes, boolean synchronous, boolean suppressInvalidation) {
        remove(attributes);
    }

    public boolean isEmpty() {
        // The region drops expired objects before listing keys, so this check can shrink the
        // region; stored reader misses are not counted, so a group holding only misses is empty.
        return region.keys(group, null).isEmpty();
    }

    public boolean containsKey(String key) {
        return region.containsKey(key, group);
    }

    public Set keySet() {
        // The set holds the keys as of this call; later changes to the region do not show in it.
        return new HashSet(region.keys(group, null));
    }

    public Collection values() {
        // In a copy-only region each object is deserialized anew, so every call gives fresh
        // copies; otherwise the stored objects themselves are returned.
        return region.values(group);
    }

    public void invalidate() {
        // The objects are taken out at once, exactly as remove does.
        remove();
    }

    public void invalidate(String key) {
        remove(key);
    }

    public void invalidate(Set keySet) {
        remove(keySet);
    }

    public void invalidate(Map attributes) {
        remove(attributes);
    }

    public void invalidate(boolean synchronous) {
        remove();
    }

    public void invalidate(String key, boolean synchronous) {
        remove(key);
    }

    public void invalidate(Set keySet, boolean synchronous) {
        remove(keySet);
    }

    public void invalidate(Map attributes, boolean synchronous) {
        remove(attributes);
    }
}
