package com.sap.util.monitor.jarm;

/**
 * Component overview.
 */
public class CompSingleOverview
{
}
