package com.sap.spc.product;

/**
 * Marks a product whose sets are taken from the product it references, not from its own.
 */
public interface IProductSetTypeReference {
}
