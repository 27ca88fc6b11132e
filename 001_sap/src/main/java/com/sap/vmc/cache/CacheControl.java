package com.sap.vmc.cache;

import java.util.Map;
import java.util.Set;

/**
 * Invalidates the objects of a cache region: all of them, those of a group, under given keys, or
 * those whose attributes hold given names and values.
 */
public interface CacheControl {

    void invalidate();

    void invalidateGroup(String group);

    void invalidate(String key);

    void invalidate(Set keySet);

    void invalidate(Map attributes);

    void invalidate(Map attributes, String group);

    void invalidate(boolean synchronous);

    void invalidateGroup(String group, boolean synchronous);

    void invalidate(String key, boolean synchronous);

    void invalidate(Set keySet, boolean synchronous);

    void invalidate(Map attributes, boolean synchronous);

    void invalidate(Map attributes, String group, boolean synchronous);
}
