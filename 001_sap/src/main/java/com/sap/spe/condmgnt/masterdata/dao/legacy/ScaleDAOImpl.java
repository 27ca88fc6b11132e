package com.sap.spe.condmgnt.masterdata.dao.legacy;

/**
 * Reads the scales of the condition records as the advanced data model does; both keep them in the
 * same tables.
 */
public class ScaleDAOImpl extends com.sap.spe.condmgnt.masterdata.dao.advanced.ScaleDAOImpl {
}
