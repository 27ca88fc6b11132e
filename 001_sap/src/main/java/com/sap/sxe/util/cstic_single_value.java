package com.sap.sxe.util;

/**
 * One value of a characteristic.
 */
public interface cstic_single_value extends cstic_value
{
}
