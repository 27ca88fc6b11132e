package com.sap.sxe.util;

/**
 * Utilities.
 */
public class util_api
{
}
