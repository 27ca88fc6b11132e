package com.sap.spe.document.rfc.structure;

/**
 * TODO
 */
public interface PRICING_ITEM {
}
