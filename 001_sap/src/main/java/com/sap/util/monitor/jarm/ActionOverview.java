package com.sap.util.monitor.jarm;

/**
 * Action overview.
 */
public class ActionOverview
{
}
