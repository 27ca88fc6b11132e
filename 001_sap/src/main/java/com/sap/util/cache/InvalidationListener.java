package com.sap.util.cache;

/**
 * Listens to invalidations.
 */
public interface InvalidationListener
{
}
