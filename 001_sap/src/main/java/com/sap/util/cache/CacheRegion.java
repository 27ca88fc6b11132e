package com.sap.util.cache;

/**
 * A region of the application cache: a named store of objects with its own configuration.
 */
public interface CacheRegion
{
  public String getRegionName();

  /** The facade through which the objects of the region are read and written. */
  public CacheFacade getCacheFacade();
}
