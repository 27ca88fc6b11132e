package com.sap.sxe.util;

/**
 * An element of a sequence domain: a single value, an interval or an instance.
 */
public interface sequence_domain_element
{
}
