package com.sap.spc.document.rfc;

/**
 * The RFC function module "GetSpecializations", which returns the specializations of an instance.
 */
public interface IGetSpecializations {
}
