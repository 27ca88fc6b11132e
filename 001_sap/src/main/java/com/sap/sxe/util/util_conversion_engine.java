package com.sap.sxe.util;

/**
 * Converts values between units.
 */
public interface util_conversion_engine
{
}
