package com.sap.spc.document.rfc;

/**
 * The RFC function module "GetVarcondKeys", which returns the variant condition keys of a class with their descriptions.
 */
public interface IGetVarcondKeys {
}
