package com.sap.vmc.cache;

import com.sap.vmc.cache.core.ElementConfiguration;
import com.sap.vmc.cache.core.ElementConfigurationInfo;
import com.sap.vmc.cache.exception.CacheException;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * The objects of a cache region, or of one named group within it, under their keys. Each cached
 * object may carry attributes, a map of names to values by which objects can be removed or
 * invalidated together. Removing takes an object out of the cache; invalidating marks it out of
 * date in every cache that holds it, which takes it out as well. The flags synchronous and
 * suppressInvalidation ask to wait until other caches are told, and not to tell them.
 */
public interface CacheGroup {

    ElementConfiguration getElementConfiguration();

    ElementConfigurationInfo getElementConfigurationInfo();

    void put(String key, Object cachedObject) throws CacheException;

    void put(Map keyToObject) throws CacheException;

    void put(String key, Object cachedObject, boolean synchronous, boolean suppressInvalidation) throws CacheException;

    void put(Map keyToObject, boolean synchronous, boolean suppressInvalidation) throws CacheException;

    void put(String key, Object cachedObject, Map attributes) throws CacheException;

    void put(Map keyToObject, Map keyToAttributes) throws CacheException;

    void put(String key, Object cachedObject, Map attributes, boolean synchronous, boolean suppressInvalidation)
            throws CacheException;

    void put(Map keyToObject, Map keyToAttributes, boolean synchronous, boolean suppressInvalidation)
            throws CacheException;

    void putAttributes(String key, Map attributes) throws CacheException;

    void putAttributes(Map keyToAttributes) throws CacheException;

    /** The object under the key, or null if there is none. */
    Object get(String key);

    /** The object under the key; on a miss the region's cache reader is asked with the args. */
    Object get(String key, Object args);

    /** The objects under the keys that are cached, by key. */
    Map get(Set keys);

    /** The objects under the keys of the map, each read with the args the map gives it. */
    Map get(Map keys);

    /** With copy set, the caller gets its own copy of the object. */
    Object get(String key, boolean copy);

    Object get(String key, Object args, boolean copy);

    Map get(Set keySet, boolean copy);

    Map get(Map keys, boolean copy);

    Map getAttributes(String key);

    Map getAttributes(String key, Object args);

    Map getAttributes(Set keys);

    Map getAttributes(Map keys);

    Map getAttributes(String key, boolean copy);

    Map getAttributes(String key, Object args, boolean copy);

    Map getAttributes(Set keySet, boolean copy);

    Map getAttributes(Map keys, boolean copy);

    void remove();

    void remove(String key);

    void remove(Set keySet);

    /** Removes the objects whose attributes hold all the given names and values. */
    void remove(Map attributes);

    void remove(boolean synchronous, boolean suppressInvalidation);

    void remove(String key, boolean synchronous, boolean suppressInvalidation);

    void remove(Set keySet, boolean synchronous, boolean suppressInvalidation);

    void remove(Map attributes, boolean synchronous, boolean suppressInvalidation);

    boolean isEmpty();

    boolean containsKey(String key);

    Set keySet();

    Collection values();

    void invalidate();

    void invalidate(String key);

    void invalidate(Set keySet);

    void invalidate(Map attributes);

    void invalidate(boolean synchronous);

    void invalidate(String key, boolean synchronous);

    void invalidate(Set keySet, boolean synchronous);

    void invalidate(Map attributes, boolean synchronous);
}
