package com.sap.sxe.util;

/**
 * A bound of a numeric interval.
 */
public class xnumeric_bound
{
}
