package com.sap.spc.document.rfc;

/**
 * The RFC function module "GetProfilesOfKB", which returns the profiles of a knowledge base.
 */
public interface IGetProfilesOfKB {
}
