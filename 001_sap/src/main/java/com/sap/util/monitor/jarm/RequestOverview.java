package com.sap.util.monitor.jarm;

/**
 * Request overview.
 */
public class RequestOverview
{
}
