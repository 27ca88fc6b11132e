package com.sap.util.cache;

/**
 * A cache region.
 */
public interface CacheRegion
{
}
