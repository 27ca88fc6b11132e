package com.sap.sxe.util.imp.term;

/**
 * A sequence of terms.
 */
public class termc_seq
{
}
