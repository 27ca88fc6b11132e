package com.sap.spc.document.rfc;

/**
 * The RFC function module "ChangeToProductVariant", which changes a configured item to the product variant its configuration matches.
 */
public interface IChangeToProductVariant {
}
