package com.sap.util.monitor.jarm;

/**
 * Task overview.
 */
public class TaskOverview
{
}
