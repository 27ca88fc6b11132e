package com.sap.util.monitor.jarm;

/**
 * A request monitor.
 */
public interface IMonitor
{
}
