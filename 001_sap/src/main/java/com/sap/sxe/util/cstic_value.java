package com.sap.sxe.util;

/**
 * The value of a characteristic: a single value, or a set or domain of values.
 */
public interface cstic_value extends binding
{
}
