package com.sap.spc.document.rfc;

/**
 * The RFC function module "CopyItem", which copies an item into a target document.
 */
public interface ICopyItem {
}
