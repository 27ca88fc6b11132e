package com.sap.util.monitor.jarm;

/**
 * User overview.
 */
public class UserOverview
{
}
