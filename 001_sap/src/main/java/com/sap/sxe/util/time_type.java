package com.sap.sxe.util;

/**
 * The type of times of day.
 */
public interface time_type extends bdt_type
{
}
