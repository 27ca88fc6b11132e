package com.sap.spe.document.rfc.structure;

/**
 * Names of the item structure of the remote calls; the handlers that work with it
 * implement it.
 */
public interface PRICING_ITEM
{
}
