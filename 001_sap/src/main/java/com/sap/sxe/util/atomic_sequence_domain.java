package com.sap.sxe.util;

/**
 * A sequence domain of single values.
 */
public interface atomic_sequence_domain extends sequence_domain
{
}
