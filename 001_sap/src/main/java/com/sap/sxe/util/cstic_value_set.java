package com.sap.sxe.util;

/**
 * A set of characteristic values.
 */
public class cstic_value_set implements cstic_value
{
}
