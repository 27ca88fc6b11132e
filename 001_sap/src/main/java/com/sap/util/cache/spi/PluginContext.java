package com.sap.util.cache.spi;

import com.sap.util.cache.CacheRegion;

/**
 * What a plug-in of a cache region learns of the cache it is plugged into.
 */
public interface PluginContext
{
  /** The region the plug-in serves. */
  public CacheRegion getCacheRegion();
}
