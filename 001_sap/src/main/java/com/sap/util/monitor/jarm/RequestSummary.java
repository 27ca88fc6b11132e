package com.sap.util.monitor.jarm;

/**
 * Request summary.
 */
public class RequestSummary
{
}
