package com.sap.spc.document.rfc;

/**
 * The RFC function module "ChangeItemProduct", which replaces the product of a document item.
 */
public interface IChangeItemProduct {
}
