package com.sap.sxe.util;

/**
 * A domain of numbers given by intervals.
 */
public interface xnumeric_domain extends domain
{
}
