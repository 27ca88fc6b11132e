package com.sap.sxe.util;

/**
 * A unit of measure.
 */
public interface unit
{
}
