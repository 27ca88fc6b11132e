package com.sap.sxe.util;

/**
 * A domain of numeric intervals.
 */
public class xnumeric_interval_domain implements xnumeric_domain
{
}
