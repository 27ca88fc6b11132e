package com.sap.sxe.util;

/**
 * The type of dates.
 */
public interface date_type extends bdt_type
{
}
