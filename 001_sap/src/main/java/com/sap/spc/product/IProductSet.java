package com.sap.spc.product;

/**
 * A set of product data that is read by product GUID, e.g. the configuration data of a product.
 */
public interface IProductSet {
}
