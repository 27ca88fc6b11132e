package com.sap.sxe.util;

/**
 * A date value.
 */
public interface date_value extends int_value
{
}
