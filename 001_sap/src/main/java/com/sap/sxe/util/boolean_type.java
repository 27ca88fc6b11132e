package com.sap.sxe.util;

/**
 * The type of truth values.
 */
public interface boolean_type extends bdt_type
{
}
