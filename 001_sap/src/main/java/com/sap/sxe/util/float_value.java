package com.sap.sxe.util;

/**
 * A floating point value.
 */
public interface float_value extends numeric_value
{
}
