package com.sap.spe.condmgnt.customizing.dao.legacy;

/**
 * Reads the applications and their descriptions as the advanced data model does; both keep them in
 * the same tables.
 */
public class ApplicationDAOImpl extends com.sap.spe.condmgnt.customizing.dao.advanced.ApplicationDAOImpl {
}
