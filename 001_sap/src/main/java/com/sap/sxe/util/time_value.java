package com.sap.sxe.util;

/**
 * A time value.
 */
public interface time_value extends int_value
{
}
