package com.sap.util.monitor.jarm;

/**
 * Component properties.
 */
public interface ICompProperties
{
}
