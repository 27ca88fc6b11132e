package com.sap.sxe.util;

/**
 * An element of a sequence domain.
 */
public interface sequence_domain_element
{
}
