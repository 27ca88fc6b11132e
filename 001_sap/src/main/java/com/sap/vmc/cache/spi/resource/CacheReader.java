package com.sap.vmc.cache.spi.resource;

import com.sap.vmc.cache.spi.Pluggable;

/**
 * Reads the object of a key from its source when a region configured with this reader misses it.
 */
public interface CacheReader extends Pluggable {

    /** The object of the key, or null if the source has none. */
    Object get(String key, Object args);
}
