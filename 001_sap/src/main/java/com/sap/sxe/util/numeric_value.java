package com.sap.sxe.util;

/**
 * A numeric value.
 */
public interface numeric_value extends bdt_value
{
}
