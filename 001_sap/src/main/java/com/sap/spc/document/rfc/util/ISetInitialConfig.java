package com.sap.spc.document.rfc.util;

/**
 * The RFC function module "SetInitialConfig", which sets the initial configuration of an item.
 */
public interface ISetInitialConfig {
}
