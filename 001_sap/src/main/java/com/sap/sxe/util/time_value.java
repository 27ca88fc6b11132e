package com.sap.sxe.util;

/**
 * A time of day, held as the integer hhmmss.
 */
public interface time_value extends int_value
{
}
