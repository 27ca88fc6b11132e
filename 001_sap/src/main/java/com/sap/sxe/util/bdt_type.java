package com.sap.sxe.util;

/**
 * A basic data type (symbol, integer, float, fixed point, date, time, currency, boolean).
 */
public interface bdt_type extends cstic_type_descriptor
{
}
