package com.sap.sxe.util;

/**
 * A domain of truth values.
 */
public class boolean_domain implements atomic_sequence_domain
{
}
