package com.sap.sxe.util;

/**
 * The value type of a characteristic.
 */
public interface cstic_type_descriptor
{
}
