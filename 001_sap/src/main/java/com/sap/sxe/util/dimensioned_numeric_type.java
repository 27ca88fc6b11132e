package com.sap.sxe.util;

/**
 * A numeric type with a unit.
 */
public interface dimensioned_numeric_type extends bdt_type
{
}
