package com.sap.util.monitor.jarm;

/**
 * Overview monitor.
 */
public class OverviewMonitor
{
}
