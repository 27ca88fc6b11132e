package com.sap.spc.document.rfc.util;

/**
 * The RFC function module "CompareConfigurations", which compares two external configurations.
 */
public interface ICompareConfigurations {
}
