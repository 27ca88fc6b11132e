package com.sap.spe.document.rfc.structure;

/**
 * Names of the trace structure of the remote calls; the handlers that work with it
 * implement it.
 */
public interface PRICING_TRACE
{
}
