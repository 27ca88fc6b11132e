package com.sap.sxe.util;

/**
 * A currency amount.
 */
public interface currency_value extends fixed_value
{
}
