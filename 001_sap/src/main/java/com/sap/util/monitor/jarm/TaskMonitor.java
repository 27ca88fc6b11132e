package com.sap.util.monitor.jarm;

/**
 * Task monitor.
 */
public class TaskMonitor
{
}
