package com.sap.vmc.cache.spi;

/**
 * A plug-in of the cache, registered under a name: a storage, an eviction policy or a cache
 * reader (see com.sap.vmc.cache.admin.PluginType).
 */
public interface Pluggable {
}
