package com.sap.sxe.util;

/**
 * A date, held as the integer yyyymmdd.
 */
public interface date_value extends int_value
{
}
