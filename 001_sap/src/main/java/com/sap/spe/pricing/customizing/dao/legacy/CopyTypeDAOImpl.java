package com.sap.spe.pricing.customizing.dao.legacy;

/**
 * Reads the copy types and their descriptions as the advanced data model does; both keep them in
 * the same tables.
 */
public class CopyTypeDAOImpl extends com.sap.spe.pricing.customizing.dao.advanced.CopyTypeDAOImpl {
}
