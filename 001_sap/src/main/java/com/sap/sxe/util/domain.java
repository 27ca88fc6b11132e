package com.sap.sxe.util;

/**
 * A set of values a characteristic may take.
 */
public interface domain extends cstic_value
{
}
