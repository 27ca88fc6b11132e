package com.sap.util.monitor.jarm;

/**
 * Configuration monitor.
 */
public class ConfMonitor
{
}
