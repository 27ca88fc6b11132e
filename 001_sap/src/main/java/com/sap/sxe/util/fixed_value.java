package com.sap.sxe.util;

/**
 * A fixed point (decimal) value.
 */
public interface fixed_value extends float_value
{
}
