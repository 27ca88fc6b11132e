package com.sap.spc.product;

/**
 * A product held by one document: a copy of the product to which the document may add
 * alternative unit fractions of its own.
 */
public interface ISPCDocumentProduct extends ISPCProduct {
}
