package com.sap.spe.condmgnt.customizing.dao.advanced;

/**
 * Reads the usages as the legacy data model does; both keep them in the same tables.
 */
public class UsageDAOImpl extends com.sap.spe.condmgnt.customizing.dao.legacy.UsageDAOImpl {
}
