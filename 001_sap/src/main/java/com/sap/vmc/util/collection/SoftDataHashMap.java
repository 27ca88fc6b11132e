package com.sap.vmc.util.collection;

import java.lang.ref.SoftReference;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A hash map that holds its values softly: the garbage collector may drop a value that nothing
 * else refers to when memory runs short, and its entry then reads as missing.
 */
public class SoftDataHashMap extends AbstractMap {

    private final Map map = new HashMap();

    public synchronized Object get(Object key) {
        SoftReference ref = (SoftReference) map.get(key);
        if (ref == null) {
            return null;
        }
        Object value = ref.get();
        if (value == null) {
            map.remove(key);
        }
        return value;
    }

    public synchronized Object put(Object key, Object value) {
        SoftReference old = (SoftReference) map.put(key, new SoftReference(value));
        return old == null ? null : old.get();
    }

    public synchronized Object remove(Object key) {
        SoftReference old = (SoftReference) map.remove(key);
        return old == null ? null : old.get();
    }

    public synchronized boolean containsKey(Object key) {
        return get(key) != null;
    }

    public synchronized void clear() {
        map.clear();
    }

    /** The entries whose values are still held, as a snapshot. */
    public synchronized Set entrySet() {
        Set entries = new HashSet();
        for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            Object value = ((SoftReference) entry.getValue()).get();
            if (value == null) {
                it.remove();
            } else {
                entries.add(new SimpleImmutableEntry(entry.getKey(), value));
            }
        }
        return entries;
    }
}
