package com.sap.sxe.util;

/**
 * A numeric interval.
 */
public class xnumeric_interval implements xnumeric_domain, sequence_domain_element
{
}
