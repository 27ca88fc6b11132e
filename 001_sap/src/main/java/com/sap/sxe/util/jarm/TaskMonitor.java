package com.sap.sxe.util.jarm;

/**
 * Task monitor.
 */
public class TaskMonitor
{
}
