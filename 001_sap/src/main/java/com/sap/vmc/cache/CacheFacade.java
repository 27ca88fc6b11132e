package com.sap.vmc.cache;

import com.sap.vmc.cache.exception.CacheException;

import java.util.Map;

/**
 * The objects of a cache region. Beside the operations on the whole region it offers those on a
 * named group of the region; a null group name stands for the region's own objects.
 */
public interface CacheFacade extends CacheGroup {

    void put(String key, Object cachedObject, String group) throws CacheException;

    void put(Map keyToObject, String group) throws CacheException;

    void put(String key, Object cachedObject, String group, boolean synchronous, boolean suppressInvalidation)
            throws CacheException;

    void put(Map keyToObject, String group, boolean synchronous, boolean suppressInvalidation) throws CacheException;

    void put(String key, Object cachedObject, Map attributes, String group) throws CacheException;

    void put(Map keyToObject, Map keyToAttributes, String group) throws CacheException;

    void put(String key, Object cachedObject, Map attributes, String group, boolean synchronous,
            boolean suppressInvalidation) throws CacheException;

    void put(Map keyToObject, Map keyToAttributes, String group, boolean synchronous, boolean suppressInvalidation)
            throws CacheException;

    void removeGroup(String group);

    void removeGroup(String group, boolean synchronous, boolean suppressInvalidation);

    void remove(Map attributes, String group);

    void remove(Map attributes, String group, boolean synchronous, boolean suppressInvalidation);

    void invalidateGroup(String group);

    void invalidateGroup(String group, boolean synchronous);

    void invalidate(Map attributes, String group);

    void invalidate(Map attributes, String group, boolean synchronous);
}
