package com.sap.sxe.util;

/**
 * The type of times.
 */
public interface time_type extends bdt_type
{
}
