package com.sap.spc.document.rfc.util;

/**
 * The RFC function module "GetInitialConfig", which returns the initial configuration of an item.
 */
public interface IGetInitialConfig {
}
