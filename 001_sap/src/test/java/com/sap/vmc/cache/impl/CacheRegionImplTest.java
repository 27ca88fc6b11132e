/*
 * Checks a cache region through its facade: removal by attribute and by group, eviction of least
 * recently used entries when the count quota is exceeded, copies handed out on get, and a reader
 * plugin that fills misses. Each test defines its region through one admin with the reader
 * registered.
 */
package com.sap.vmc.cache.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.vmc.cache.CacheFacade;
import com.sap.vmc.cache.admin.PluginType;
import com.sap.vmc.cache.impl.admin.CacheAdminImpl;
import com.sap.vmc.cache.spi.resource.CacheReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class CacheRegionImplTest {

    private static CacheFacade facade(Properties props) throws Exception {
        CacheAdminImpl admin = new CacheAdminImpl("test");
        // The reader answers any key with a string built from the key and the args, so the result
        // shows what reached it.
        admin.registerPlugin("reader", new CacheReader() {
            public Object get(String key, Object args) {
                return "read:" + key + ":" + args;
            }
        }, PluginType.CACHE_READER_PLUGIN);
        // The properties choose storage, quota and reader, and null properties are accepted.
        return admin.defineRegion("region", props).getCacheFacade();
    }

    @Test
    void groupsAndAttributesSelectWhatIsRemoved() throws Exception {
        CacheFacade facade = facade(null);
        facade.put("a", "A");
        facade.put("b", "B", "g");
        facade.put("c", "C", Collections.singletonMap("kb", "1"), "g");

        // invalidate removes entries whose attributes match, so c goes even though it is also in
        // group g, while b stays until the group is removed.
        facade.invalidate(Collections.singletonMap("kb", "1"));
        assertNull(facade.get("c"));
        facade.removeGroup("g");
        assertNull(facade.get("b"));
        assertEquals("A", facade.get("a"));
    }

    @Test
    void leastRecentlyUsedObjectsGoWhenTheCountQuotaIsExceeded() throws Exception {
        Properties props = new Properties();
        props.setProperty("count_quota", "5,4,3");
        props.setProperty("storage_plugin", "/vmc/storage/base_local_hashmap_storage");
        CacheFacade facade = facade(props);
        for (int i = 1; i <= 5; i++) {
            facade.put("k" + i, "v" + i);
        }
        // Reading k1 makes it recently used, so adding a sixth entry evicts the others and leaves
        // k1, k5 and the new k6.
        facade.get("k1");
        facade.put("k6", "v6");

        assertEquals(new HashSet(Arrays.asList("k1", "k5", "k6")), facade.keySet());
    }

    @Test
    void copyOnlyStorageHandsOutCopiesAndTheReaderFillsMisses() throws Exception {
        Properties props = new Properties();
        props.setProperty("cache_reader", "reader");
        CacheFacade facade = facade(props);
        List list = new ArrayList(Arrays.asList("x"));
        facade.put("list", list);

        // The region hands out an equal copy of the stored list, not the list itself, so callers
        // cannot change the cached object.
        Object copy = facade.get("list");
        assertEquals(list, copy);
        assertNotSame(list, copy);

        // A miss without args gives null. With 7 as args the reader's value comes back and is
        // kept, so containsKey is true afterwards.
        assertNull(facade.get("missing"));
        assertEquals("read:missing:7", facade.get("missing", Integer.valueOf(7)));
        assertTrue(facade.containsKey("missing"));
    }
}
