package com.sap.util.cache;

/**
 * The facade of a cache region.
 */
public interface CacheFacade
{
}
