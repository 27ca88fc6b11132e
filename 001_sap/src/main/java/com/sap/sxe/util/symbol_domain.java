package com.sap.sxe.util;

/**
 * A domain of symbols.
 */
public class symbol_domain implements atomic_sequence_domain
{
}
