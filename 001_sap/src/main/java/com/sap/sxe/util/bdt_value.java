package com.sap.sxe.util;

import com.sap.sxe.sys.comparable;

/**
 * A value of a basic data type (symbol, number, date, time, boolean).
 */
public interface bdt_value extends cstic_single_value, sequence_domain_element, comparable
{
}
