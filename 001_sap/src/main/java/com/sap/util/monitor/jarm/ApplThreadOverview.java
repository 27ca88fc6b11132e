package com.sap.util.monitor.jarm;

/**
 * Thread overview.
 */
public class ApplThreadOverview
{
}
