package com.sap.sxe.util;

/**
 * A domain given by the sequence of its elements.
 */
public interface sequence_domain extends domain
{
}
