package com.sap.util.cache.impl;

import com.sap.util.cache.CacheFacade;
import com.sap.util.cache.CacheRegion;

/**
 * A cache region of the VMC cache service, seen through the common cache API.
 */
public class CacheRegionProxy implements CacheRegion
{
  private final com.sap.vmc.cache.CacheRegion m_region;
  private final CacheFacade m_facade;

  public CacheRegionProxy(com.sap.vmc.cache.CacheRegion region)
  {
    m_region = region;
    m_facade = new CacheFacadeProxy(region.getCacheFacade());
  }

  /** The region of the name from the VMC cache manager, or null if the region or manager is missing. */
  public static CacheRegion getCacheRegion(String regionName)
  {
    com.sap.vmc.cache.CacheManager manager = com.sap.vmc.cache.CacheManagerFactory.getCacheManager();
    com.sap.vmc.cache.CacheRegion region = manager == null ? null : manager.getCacheRegion(regionName);
    return region == null ? null : new CacheRegionProxy(region);
  }

  public String getRegionName()
  {
    return m_region.getRegionName();
  }

  public CacheFacade getCacheFacade()
  {
    return m_facade;
  }
}
