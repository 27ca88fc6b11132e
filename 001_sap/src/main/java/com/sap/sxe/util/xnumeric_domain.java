package com.sap.sxe.util;

/**
 * A domain of numbers given by intervals (a single interval or a domain of intervals).
 */
public interface xnumeric_domain extends domain
{
}
