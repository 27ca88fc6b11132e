package com.sap.sxe.util;

/**
 * A fixed point value.
 */
public interface fixed_value extends numeric_value
{
}
