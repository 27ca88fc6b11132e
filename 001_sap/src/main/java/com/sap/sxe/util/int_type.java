package com.sap.sxe.util;

/**
 * The type of integer values.
 */
public interface int_type extends dimensioned_numeric_type
{
}
