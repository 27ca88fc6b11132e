package com.sap.sxe.util;

/**
 * The type of currency amounts.
 */
public interface currency_type extends fixed_type
{
}
