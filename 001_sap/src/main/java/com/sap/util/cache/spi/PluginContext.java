package com.sap.util.cache.spi;

/**
 * The context of a cache plug-in.
 */
public interface PluginContext
{
}
