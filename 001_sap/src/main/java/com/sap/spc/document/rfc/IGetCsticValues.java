package com.sap.spc.document.rfc;

/**
 * The RFC function module "GetCsticValues", which returns the values of a characteristic of an instance.
 */
public interface IGetCsticValues {
}
